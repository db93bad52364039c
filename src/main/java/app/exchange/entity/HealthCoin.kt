/*
 * One health-coin record: an Int amount, creation time kept as a raw string, description, id and
 * property, with amount and id defaulting to 0.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class HealthCoin(
    @SerializedName("amount")
    var amount: Int = 0,

    @SerializedName("createTime")
    var createTime: String? = null,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("property")
    var property: String? = null
)
