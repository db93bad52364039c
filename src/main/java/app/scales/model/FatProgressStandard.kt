package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 体脂肪标准
 */
data class FatProgressStandard(
    @SerializedName("normal")
    val normal: Int,
    @SerializedName("higher")
    val higher: Int,
    @SerializedName("highest")
    val highest: Int,
)
