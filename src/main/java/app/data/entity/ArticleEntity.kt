/*
 * Describes one article parsed by Gson from JSON. Keys missing from the JSON keep the constructor
 * defaults, so numbers fall back to 0 and text to null.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class ArticleEntity(

    @SerializedName("imageUrl")
    val imageUrl: String? = null,

    @SerializedName("infoId")
    val infoId: Long = 0,

    @SerializedName("likeNum")
    val likeNum: String? = null,

    @SerializedName("locationUrl")
    val locationUrl: String? = null,

    @SerializedName("publishDate")
    val publishDate: Long = 0,

    @SerializedName("tagId")
    val tagId: Int = 0,

    @SerializedName("tagName")
    val tagName: String? = null,

    @SerializedName("title")
    val title: String? = null
)
