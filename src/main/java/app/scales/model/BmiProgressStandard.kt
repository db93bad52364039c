package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * BMI 标准
 */
data class BmiProgressStandard(
    @SerializedName("low")
    val low: Float = 18.5f,
    @SerializedName("normal")
    val normal: Float = 24.0f,
    @SerializedName("high")
    val high: Float = 28.0f
)
