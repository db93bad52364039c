package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * The methods of one kind (methodType, e.g. diet or massage) for a symptom subcategory.
 */
data class MethodSummaryEntity(
    @SerializedName("methodType")
    val methodType: String = "",
    @SerializedName("methodInfoList")
    val methodInfoList: List<MethodInfoEntity> = emptyList()
)
