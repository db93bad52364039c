package app.healthcard.model

import com.google.gson.annotations.SerializedName

/**
 * 分享记录列表单item
 */
data class HealthCardRecordEntity(
    @SerializedName("cardId")
    val cardId: Long,
    @SerializedName("title")
    val title: String?,
    @SerializedName("appName")
    val appName: String?,
    @SerializedName("greetings")
    val greetings: String?,
    @SerializedName("link")
    val link: String?,
    /**
     * 分享的id
     */
    @SerializedName("id")
    val shareId: Long,
    @SerializedName("unumber")
    val unumber: Long,
    /**
     * 卡片浏览数
     */
    @SerializedName("browseCount")
    val browseCount: Long,
    @SerializedName("shareTime")
    val shareTime: Long,
)
