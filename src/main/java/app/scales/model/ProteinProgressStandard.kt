package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 蛋白质标准
 */
data class ProteinProgressStandard(
    @SerializedName("low")
    val low: Float = 16.0f,
    @SerializedName("high")
    val high: Float = 20.0f
)
