/*
 * Gson maps name, id and categoryName; id is a non-null Long that falls back to 0 when the
 * constructor gets no value.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TiaoyangInfo(
        @SerializedName("name")
        val name: String?,
        @SerializedName("id")
        val id: Long = 0,

        @SerializedName("categoryName")
        val categoryName: String?
)
