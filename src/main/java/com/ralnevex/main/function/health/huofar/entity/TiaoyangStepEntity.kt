/*
 * Gson maps step content and icon strings; stepIndex and isLastStep are mutable, so they can be
 * set or corrected after parsing.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TiaoyangStepEntity(
        @SerializedName("stepContent")
        val stepContent: String?,
        @SerializedName("stepIcon")
        val stepIcon: String?,
        @SerializedName("stepIndex")
        var stepIndex: Int = 0,
        @SerializedName("isLastStep")
        var isLastStep: Boolean = false
)
