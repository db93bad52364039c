package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * One answer of a physique test question. The option's index is its score minus one.
 */
data class HabitusOptionEntity(
    @SerializedName("title")
    val title: String
)

/**
 * The five answers every physique test question offers, from "not at all" to "always".
 */
object HabitusOptionHelper {
    @JvmStatic
    fun createDefaultOptions(): List<HabitusOptionEntity> = listOf(
        HabitusOptionEntity("没有"),
        HabitusOptionEntity("很少"),
        HabitusOptionEntity("有时"),
        HabitusOptionEntity("经常"),
        HabitusOptionEntity("总是")
    )
}
