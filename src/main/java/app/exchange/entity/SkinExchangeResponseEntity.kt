/*
 * A skin exchange reply: award id, a nullable Boolean status and remaining days as Int.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class SkinExchangeResponseEntity(
    @SerializedName("awardId")
    var awardId: Long? = null,
    @SerializedName("status")
    var status: Boolean? = null,
    @SerializedName("surplusDays")
    var surplusDays: Int? = null
)
