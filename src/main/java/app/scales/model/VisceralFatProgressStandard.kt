package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 内脏脂肪等级-进度条标准
 */

data class VisceralFatProgressStandard constructor(

    /**
     * 中危/低危 的交界点
     */
    @SerializedName("low")
    val low: Float = 10f,

    /**
     * 中危/高危 的交界点
     */
    @SerializedName("high")
    val high: Float = 14.5f
)
