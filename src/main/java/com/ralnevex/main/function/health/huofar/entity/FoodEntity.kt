package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * One food of a reply (lucky food, recommended foods, suitable/avoided foods of a physique, foods
 * of a nutrition detail). type is set by the screens: 1 suitable, 2 to avoid, 0 neither.
 */
data class FoodEntity(
    @SerializedName("id")
    override val id: Long? = null,
    @SerializedName("name")
    override val name: String? = null,
    @SerializedName("img")
    override val img: String? = null,
    @SerializedName("star")
    override val star: Int? = null,
    @SerializedName("tagNameList")
    override val tagNameList: List<String>? = null,
    @SerializedName("type")
    var type: Int = 0
) : NutritionDetailsItemData.FoodData {
    override val itemType: Int
        get() = NutritionDetailsItemData.TYPE_FOOD
    override val spanSize: Int
        get() = 1
}
