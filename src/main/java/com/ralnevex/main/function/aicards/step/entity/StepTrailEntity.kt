package com.ralnevex.main.function.aicards.step.entity

import com.google.gson.annotations.SerializedName

/** One reported location of the step trail. */
class StepTrailEntity {
    @SerializedName("latitude")
    var latitude: Double = 0.0

    @SerializedName("longitude")
    var longitude: Double = 0.0
}
