/*
 * Gson maps a wrapper around a nullable list of strings under userHabitusList.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TodayCateringHabitusEntity(
        @SerializedName("userHabitusList")
        val userHabitusList: List<String>?
)
