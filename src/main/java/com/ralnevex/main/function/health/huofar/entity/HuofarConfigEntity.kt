package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/** The life (habitus) part of the app configuration; kept only when it carries the habitus list. */
class HuofarConfigEntity {
    @SerializedName("habitus")
    var habitus: List<HuofarPhysiqueEntity>? = null

    fun hasFullData(): Boolean = !habitus.isNullOrEmpty()
}
