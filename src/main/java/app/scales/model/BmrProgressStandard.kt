package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 *  基础代谢标准
 */
data class BmrProgressStandard(
    @SerializedName("high")
    val high: Float,
    @SerializedName("low")
    val low: Float
)
