/*
 * Holds a quick-login type and app secret, both null when absent.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class QuickLoginEntity(
    @SerializedName("type")
    var type: Int? = null,
    @SerializedName("appSecret")
    var appSecret: String? = null
)
