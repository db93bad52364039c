/*
 * One physique test question; every parameter has a default, so a no-argument constructor exists,
 * and selection stays null until assigned.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class PhysiqueTestQuestionEntity(
    @SerializedName("title")
    val title: String = "",
    @SerializedName("sex")
    val sex: Int = 0,
    @SerializedName("reverse")
    val reverse: Boolean = false,
    @SerializedName("group")
    val group: String = "",
    val options: List<HabitusOptionEntity> = HabitusOptionHelper.createDefaultOptions(),
    var selection: MutableSet<Int>? = null
)
