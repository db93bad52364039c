/*
 * Gson-mapped cookbook entry that also serves as a menu row in the nutrition details list.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * One cookbook (menu) of a nutrition detail's content part.
 */
data class MenuEntity(
    @SerializedName("id")
    override val id: Long? = null,
    @SerializedName("name")
    override val name: String? = null,
    @SerializedName("img")
    override val img: String? = null
) : NutritionDetailsItemData.MenuData {
    /**
     * The list tells its rows apart by this type, and each menu takes a span size of 1.
     */
    override val itemType: Int
        get() = NutritionDetailsItemData.TYPE_MENU
    override val spanSize: Int
        get() = 1
}
