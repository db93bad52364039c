package com.ralnevex.main.function.aicards.step.entity

import com.google.gson.annotations.SerializedName

/** The steps of one day of the week chart; date in epoch milliseconds, null for a blank day. */
class StepCountWeeklyEntity {
    @SerializedName("step")
    var step: Int = 0

    @SerializedName("date")
    var date: Long? = null
}
