package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 肌肉正常的标准
 */
data class MuscleProgressStandard(
    @SerializedName("low")
    var low: Float,
    @SerializedName("high")
    var high: Float
)
