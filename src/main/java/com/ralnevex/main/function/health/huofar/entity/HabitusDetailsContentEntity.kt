package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * One expandable section of the physique description: a title and its lines.
 */
data class HabitusDetailsContentEntity(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("content")
    val content: List<String> = emptyList()
)
