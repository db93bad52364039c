/*
 * The SerializedName keys give the JSON names Gson uses for these nullable fields; only phone can
 * be reassigned after construction.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class VipServiceData(
    @SerializedName("tip")
    val tip: String?,
    @SerializedName("phone")
    var phone: String?,
    @SerializedName("endDate")
    val endDate: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("cardId")
    val cardId: String?,
    @SerializedName("cardCode")
    val cardCode: String?
)
