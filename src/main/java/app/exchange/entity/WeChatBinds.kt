/*
 * A bound WeChat account's name and head strings, both nullable.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class WeChatBinds(
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("head")
    var head: String? = null
)
