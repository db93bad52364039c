package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 判断水分是否正常的标准
 */
data class WaterProgressStandard(
    @SerializedName("low")
    var low: Int,
    @SerializedName("high")
    var high: Int
)
