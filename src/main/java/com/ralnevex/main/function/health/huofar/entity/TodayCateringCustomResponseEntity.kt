/*
 * Gson maps a list of tag entities and a list of user tag values, which are Longs like
 * TodayCateringTagEntity.id.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TodayCateringCustomResponseEntity(
        @SerializedName("tagList")
        val tagList: List<TodayCateringTagEntity>?,
        @SerializedName("userTagList")
        val userTagList: List<Long>?
)
