package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 骨量正常的标准
 */
data class BoneProgressStandard(
    @SerializedName("low")
    var low: Float,
    @SerializedName("high")
    var high: Float
)
