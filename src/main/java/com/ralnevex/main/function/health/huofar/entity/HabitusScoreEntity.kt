package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * The score of one habitus (constitution type) in the user's last physique test.
 */
data class HabitusScoreEntity(
    @SerializedName("code")
    val code: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("score")
    val score: Int = 0
)
