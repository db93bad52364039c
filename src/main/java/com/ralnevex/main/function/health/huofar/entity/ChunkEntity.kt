package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * One section of a method's details: title and text, an optional related item and its steps.
 */
data class ChunkEntity(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("relation")
    val relation: RelationEntity? = null,
    @SerializedName("stepList")
    val stepList: List<TiaoyangStepEntity>? = null
)
