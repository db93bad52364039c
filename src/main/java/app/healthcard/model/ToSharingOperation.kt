/*
 * Image, nickname and operation text for a share trace entry's toSharingOperation, each of which
 * may be null.
 */
package app.healthcard.model

import com.google.gson.annotations.SerializedName

data class ToSharingOperation(
    /**
     * 分享人头像
     */
    @SerializedName("image")
    val image: String?,
    /**
     * 分享人昵称
     */
    @SerializedName("nick")
    val nick: String?,
    /**
     * 分享人分享操作文案
     */
    @SerializedName("operation")
    val operation: String?
)
