package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * A habitus the user's physique tends to (tendHabitus of the physique reply).
 */
data class HabitusDescEntity(
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("name")
    val name: String? = null
)
