/*
 * Describes one operation message that Gson fills from JSON: its content, icons, link, share text,
 * type codes and display timing.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * When a key is missing, numeric fields default to 0 and the rest to null. intervalSecond is
 * nullable, so a missing value stays apart from zero. beginTime and endTime are plain Long values,
 * and the code sets no unit for them.
 */
data class OperateEntity(
    @SerializedName("beginTime")
    var beginTime: Long = 0,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("endTime")
    var endTime: Long = 0,
    @SerializedName("icon")
    var icon: String? = null,
    @SerializedName("bigIcon")
    var bigIcon: String? = null,
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("msgType")
    var msgType: Int = 0,
    @SerializedName("showType")
    var showType: Int = 0,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("shareStatus")
    var shareStatus: Int = 0,
    @SerializedName("shareTitle")
    var shareTitle: String? = null,
    @SerializedName("shareContent")
    var shareContent: String? = null,
    @SerializedName("shareIcon")
    var shareIcon: String? = null,
    @SerializedName("archiveType")
    var archiveType: Int = 0,
    @SerializedName("intervalSecond")
    var intervalSecond: Int? = null,
    @SerializedName("keywordInfo")
    var keywordInfo: KeywordInfo? = null
)
