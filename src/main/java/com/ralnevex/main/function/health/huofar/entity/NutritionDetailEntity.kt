/*
 * One parsed nutrition detail serves as both the header row, with item type TYPE_HEADER and span
 * 2, and the details container: getHead returns this same object and getContent returns
 * partInfoList, which may be null.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class NutritionDetailEntity(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("name")
    override val name: String?,
    @SerializedName("img")
    override val img: String?,
    @SerializedName("partInfoList")
    val partInfoList: List<PartContentEntity>?

) : NutritionDetailsItemData.HeadData, NutritionDetailsItemData.DetailsData<PartContentEntity> {
    override val itemType: Int
        get() = NutritionDetailsItemData.TYPE_HEADER
    override val spanSize: Int
        get() = 2
    override fun getHead(): NutritionDetailsItemData.HeadData = this
    override fun getContent(): List<PartContentEntity>? = partInfoList
}
