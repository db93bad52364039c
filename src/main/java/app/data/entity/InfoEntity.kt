/*
 * Gson-mapped information item with ids, a title, image and target URLs, a tag, a like count and a
 * publish time, each left null when its key is absent.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * tagId is an Int here but a Long in the tag record.
 */
data class InfoEntity(
        @SerializedName("infoId") val infoId: Long? = null,
        @SerializedName("tagId") val tagId: Int? = null,
        @SerializedName("title") val title: String? = null,
        @SerializedName("imageUrl") val imageUrl: String? = null,
        @SerializedName("tagName") val tagName: String? = null,
        @SerializedName("locationUrl") val locationUrl: String? = null,
        @SerializedName("likeNum") val likeNum: String? = null,
        @SerializedName("publishDate") val publishDate: Long? = null
)
