/*
 * Three Gson-mapped weight thresholds (low, normal, high) with no defaults, unlike
 * BmiProgressStandard.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class WeightProgressStandard(
    @SerializedName("low")
    val low: Float,
    @SerializedName("normal")
    val normal: Float,
    @SerializedName("high")
    val high: Float
)
