/*
 * Gson maps a tag with a nullable Long id and a nullable name.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TodayCateringTagEntity(
        @SerializedName("id")
        val id: Long?,
        @SerializedName("name")
        val name: String?
)
