/*
 * One content section of a nutrition detail, shown as a TYPE_CONTENT item spanning 2. Overriding
 * with MenuEntity and FoodEntity lists requires those types to implement MenuData and FoodData.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class PartContentEntity(
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("title")
    override val title: String?,
    @SerializedName("content")
    override val content: String?,
    @SerializedName("cookbookList")
    override val cookbookList: List<MenuEntity>?,
    @SerializedName("foodList")
    override val foodList: List<FoodEntity>?
) : NutritionDetailsItemData.ContentData {
    override val itemType: Int
        get() = NutritionDetailsItemData.TYPE_CONTENT
    override val spanSize: Int
        get() = 2
}
