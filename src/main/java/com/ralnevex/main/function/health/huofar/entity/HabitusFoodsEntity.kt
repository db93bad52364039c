package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * Foods for the user's physique: the general list, the suitable ones and the ones to avoid.
 */
data class HabitusFoodsEntity(
    @SerializedName("foodList")
    val foodList: MutableList<FoodEntity>? = null,
    @SerializedName("suitFoodList")
    val suitFoodList: MutableList<FoodEntity>? = null,
    @SerializedName("avoidFoodList")
    val avoidFoodList: MutableList<FoodEntity>? = null
)
