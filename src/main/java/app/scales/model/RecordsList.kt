package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 获取所有数据
 */
data class RecordsList(
    @SerializedName("recordsList")
    var recordsList: List<ScalesRecordsResponse>?
)
