/*
 * Holds one activity configuration that Gson parses from the JSON keys name, status, type and url.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class ActivityConfigEntity(

    @SerializedName("name")
    private val name: String? = null,

    @SerializedName("status")
    val status: Int = 0,

    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("url")
    val url: String? = null
)
