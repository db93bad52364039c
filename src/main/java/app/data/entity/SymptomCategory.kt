/*
 * A named parent category holding its sub-category list; either may be null.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class SymptomCategory(
    @SerializedName("name") //父分类名称
    val name: String?,
    @SerializedName("subCategory") // 子分类列表
    val subCategory: ArrayList<SymptomSubCategory>?
)
