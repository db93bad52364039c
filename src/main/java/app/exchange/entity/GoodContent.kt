/*
 * A title and content string pair listed under ExtData.goodContentList.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class GoodContent(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String? = null
)
