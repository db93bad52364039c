/*
 * Pairs a type with content text; content defaults to empty.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class CardLikeRequestData(

    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("content")
    val content: String = ""
)
