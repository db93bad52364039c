package com.ralnevex.widget.pickwidget.bean

import com.google.gson.annotations.SerializedName

/**
 * One entry of a picker: a question (data = its text) with its options (items), or one option.
 * isMultiSelect lets several options be picked; isCurrentItem marks the question being answered.
 */
class Data {
    @SerializedName("id")
    var id: Int = 0

    @SerializedName("data")
    var data: String? = null

    @SerializedName("isMultiSelect")
    var isMultiSelect: Boolean = false

    @SerializedName("items")
    var items: List<Data> = emptyList()

    var isCurrentItem: Boolean = false
}
