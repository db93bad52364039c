/*
 * Carries one advertising item parsed by Gson; code outside the class can read only type and url.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class AdvertisingEntity(

    @SerializedName("type")
    val type: Int = 0,

    @SerializedName("image")
    private val image: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("frontImage")
    private val frontImage: String? = null,

    @SerializedName("backImage")
    private val backImage: String? = null
)
