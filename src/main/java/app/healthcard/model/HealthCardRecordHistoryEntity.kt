/*
 * Share history summary read from JSON: last share time, share and browse counts, and a possibly
 * null list of share records.
 */
package app.healthcard.model

import com.google.gson.annotations.SerializedName

data class HealthCardRecordHistoryEntity(
    /**
     * 最后分享时间
     */
    @SerializedName("lastShareTime")
    val lastShareTime: String?,
    @SerializedName("shareCount")
    val shareCount: Long,
    /**
     * 浏览数
     */
    @SerializedName("browsedCount")
    val browsedCount: Long,
    @SerializedName("records")
    val healthCardRecords: List<HealthCardRecordEntity>?,
)
