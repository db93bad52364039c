package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 获取所有秤
 */
data class ScalesList(
    @SerializedName("scalesList")
    var scalesList: List<ScalesResponse>?
)
