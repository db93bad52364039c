/*
 * Gson maps one catering result: three integer status codes, one lucky food and a list of
 * recommended foods. Every field is nullable, so any of them may be absent after parsing.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TodayCateringResponseEntity(
        @SerializedName("baseInfoStatus")
        val baseInfoStatus: Int?,
        @SerializedName("habitusInfoStatus")
        val habitusInfoStatus: Int?,
        @SerializedName("customInfoStatus")
        val customInfoStatus: Int?,
        @SerializedName("luckyFood")
        val luckyFood: FoodEntity?,
        @SerializedName("recommendFoodList")
        val recommendFoodList: List<FoodEntity>?
)
