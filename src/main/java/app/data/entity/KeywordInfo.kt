package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * 关键词info
 */
data class KeywordInfo(

    @SerializedName("activityId")
    private val activityId: Long = 0,

    @SerializedName("activityTip")
    private val activityTip: String? = null,

    @SerializedName("keywordTip")
    private val keywordTip: String? = null,

    @SerializedName("keywordImg")
    private val keywordImg: String? = null,

    @SerializedName("keywordList")
    private val keywordList: List<String>? = null
)
