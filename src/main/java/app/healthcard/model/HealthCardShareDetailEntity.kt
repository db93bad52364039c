package app.healthcard.model

import com.google.gson.annotations.SerializedName

/**
 * 分享详情
 */
data class HealthCardShareDetailEntity(
    /**
     * 浏览数
     */
    @SerializedName("browseCount")
    val browseCount: Long,
    @SerializedName("shareHistoryList")
    val shareHistoryList: List<HealthCardShareTraceEntity>?,
)
