package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * One regimen method of a method group: name, effect text and an optional related item.
 */
data class MethodInfoEntity(
    @SerializedName("methodId")
    val methodId: Long = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("effect")
    val effect: String = "",
    @SerializedName("relation")
    val relation: RelationEntity? = null
)
