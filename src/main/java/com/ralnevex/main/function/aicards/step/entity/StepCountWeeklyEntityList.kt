package com.ralnevex.main.function.aicards.step.entity

import com.google.gson.annotations.SerializedName

/** The user's stored daily steps (downloaduserstep). */
class StepCountWeeklyEntityList {
    @SerializedName("list")
    var list: List<StepCountWeeklyEntity>? = null
}
