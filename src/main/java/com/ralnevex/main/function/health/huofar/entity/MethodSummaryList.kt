package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * Reply of the symptom subcategory's method query.
 */
data class MethodSummaryList(
    @SerializedName("methodSummaryList")
    val methodSummaryList: ArrayList<MethodSummaryEntity>? = null
)
