/*
 * Carries an image, a link and a list of text lines, filled by Gson.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class MarqueeEntity(
    @SerializedName("img")
    var img: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("contentList")
    var contentList: List<String>? = null
)
