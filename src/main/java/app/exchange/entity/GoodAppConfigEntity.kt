/*
 * Per-platform config for a good: separate ios and android strings, a url, and an Int type that
 * stays 0 when absent.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class GoodAppConfigEntity(
    @SerializedName("ios")
    var ios: String? = null,
    @SerializedName("android")
    var android: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("type")
    var type: Int = 0
)
