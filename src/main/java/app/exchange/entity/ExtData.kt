/*
 * Extra display data nested in GoodInfo: a tag, an image string, description lines and titled
 * GoodContent entries, all nullable.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class ExtData(
    @SerializedName("goodTag")
    var goodTag: String? = null,
    @SerializedName("goodImg")
    var goodImg: String? = null,
    @SerializedName("goodDesc")
    var goodDesc: ArrayList<String>? = null,
    @SerializedName("goodContentList")
    var goodContentList: ArrayList<GoodContent>? = null
)
