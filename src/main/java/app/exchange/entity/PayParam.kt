/*
 * Payment parameters returned inside OrderInfo.data, all kept as nullable strings, including the
 * timestamp.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

/**
 * The JSON key package is a Kotlin keyword, so the property is named packageValue and
 * SerializedName maps it back to package.
 */
data class PayParam(
    @SerializedName("package")
    var packageValue: String? = null,
    @SerializedName("appid")
    var appid: String? = null,
    @SerializedName("sign")
    var sign: String? = null,
    @SerializedName("partnerid")
    var partnerid: String? = null,
    @SerializedName("prepayid")
    var prepayid: String? = null,
    @SerializedName("noncestr")
    var noncestr: String? = null,
    @SerializedName("timestamp")
    var timestamp: String? = null,
    @SerializedName("orderStr")
    var orderStr: String? = null
)
