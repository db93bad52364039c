package app.data.entity

import com.google.gson.annotations.SerializedName

/** A recommended article of the home feed (PredictRecommandEntity.infoDataList). */
class InfoEntry(
    @SerializedName("infoId")
    val infoId: Long? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("img")
    val img: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("likeNum")
    val likeNum: Int? = null,
    @SerializedName("publishDate")
    val publishDate: String? = null,
    @SerializedName("tagId")
    val tagId: Int? = null,
    @SerializedName("tagName")
    val tagName: String? = null
)
