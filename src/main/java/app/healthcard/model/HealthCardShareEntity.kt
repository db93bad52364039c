/*
 * Share content read from JSON (link, image, title and share id), each with an empty or zero
 * default when built in Kotlin without it.
 */
package app.healthcard.model

import com.google.gson.annotations.SerializedName

data class HealthCardShareEntity(
    /**
     * 跳转网站
     */
    @SerializedName("link")
    val link: String = "",
    /**
     * 分享图片
     */
    @SerializedName("image")
    val image: String = "",
    /**
     * 文案
     */
    @SerializedName("title")
    val title: String = "",
    /**
     * 分享id
     */
    @SerializedName("shareId")
    val shareId: Long = 0L,
)
