/*
 * Defines the item types and data shapes for a nutrition details list: header, content and list
 * entries each report an itemType constant and a spanSize, while DetailsData pairs one header with
 * its content entries, each of which may carry food and cookbook lists.
 */
package com.ralnevex.main.function.health.huofar.entity

import androidx.annotation.IntDef

interface NutritionDetailsItemData {
    companion object {
        const val TYPE_UNKNOWN = -1
        const val TYPE_HEADER = 1
        const val TYPE_CONTENT = 2
        const val TYPE_FOOD = 3
        const val TYPE_MENU = 4
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(TYPE_HEADER, TYPE_CONTENT, TYPE_FOOD)
    annotation class NutritionDetailsItemType
    interface TypeProvider {
        @NutritionDetailsItemType
        fun getItemViewType(position: Int): Int
    }

    val itemType: Int
    val spanSize: Int

    interface HeadData : NutritionDetailsItemData {
        val name: String?
        val img: String?
    }

    /**
     * Not a list item itself; T is bound to ContentData so every content entry it returns is one.
     */
    interface DetailsData<T : ContentData> {
        fun getHead(): HeadData
        fun getContent(): List<T>?
    }

    interface ContentData : NutritionDetailsItemData {
        val title: String?
        val content: String?
        val foodList: List<FoodData>?
        val cookbookList: List<MenuData>?
    }

    interface ContentListData : NutritionDetailsItemData {
        val id: Long?
        val name: String?
        val img: String?
    }

    interface FoodData : ContentListData {
        val star: Int?
        val tagNameList: List<String>?
    }

    interface MenuData : ContentListData
}
