package com.ralnevex.main.function.aicards.step.entity

import com.google.gson.annotations.SerializedName

/** The user's reported locations (locationhistory), drawn as the step trail. */
class StepTrailEntityList {
    @SerializedName("trails")
    var trails: List<StepTrailEntity>? = null
}
