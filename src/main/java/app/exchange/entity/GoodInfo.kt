/*
 * Describes one good with an id, separate iOS and Android Int prices, a name, an Int canBuy flag
 * and nested ExtData, every field nullable.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class GoodInfo(
    @SerializedName("goodId")
    var goodId: Long? = null,
    @SerializedName("iosPrice")
    var iosPrice: Int? = null,
    @SerializedName("androidPrice")
    var androidPrice: Int? = null,
    @SerializedName("goodName")
    var goodName: String? = null,
    @SerializedName("canBuy")
    var canBuy: Int? = null,
    @SerializedName("extData")
    var extData: ExtData? = null
)
