/*
 * Gson maps this pair of nullable title and icon strings from JSON keys of the same names.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TiaoyangDetailHeaderEntity(
        @SerializedName("title")
        val title: String?,
        @SerializedName("icon")
        val icon: String?
)
