package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * One habitus (constitution type) of the configuration's list; iconRes and selected are set by
 * the screens that show the list.
 */
class HuofarPhysiqueEntity {
    @SerializedName("code")
    var code: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("voiceDesc")
    var voiceDesc: String? = null

    @Transient
    var iconRes: Int = 0

    @Transient
    var selected: Boolean = false
}
