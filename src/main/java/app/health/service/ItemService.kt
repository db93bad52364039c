/*
 * Gson-mapped service entry: name, icon, text and domain may be null, while pattern is a non-null
 * Int that, like text and domain, can be reassigned.
 */
package app.health.service

import com.google.gson.annotations.SerializedName

data class ItemService(
    @SerializedName("name")
    val name: String?,
    @SerializedName("icon")
    val icon: String?,
    @SerializedName("pattern")
    var pattern: Int,
    @SerializedName("text")
    var text: String?,
    @SerializedName("domain")
    var domain: Int?
)
