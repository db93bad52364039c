package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * 分享实体
 */
data class ShareParamEntity(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("href")
    var href: String? = null,
    @SerializedName("sms")
    var sms: String? = null
)
