/*
 * Describes a scale to send. Name, mac and createTime are required, while version and originName
 * default to "" yet still accept null.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class ScalesRequest(
    @SerializedName("name")
    val name: String,
    @SerializedName("mac")
    val mac: String,
    @SerializedName("version")
    val version: String? = "",
    @SerializedName("originName")
    val originName: String? = "",
    @SerializedName("createTime")
    val createTime: Long
)
