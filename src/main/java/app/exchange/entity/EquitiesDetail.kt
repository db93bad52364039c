/*
 * Gson model pairing an Int flag for showing the exchange button with a list of GoodInfo items.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class EquitiesDetail(
    /*是否展示兑换按钮*/
    @SerializedName("showExchangeButton")
    var showExchangeButton: Int? = null,
    @SerializedName("goodList")
    var goodList: ArrayList<GoodInfo>? = null
)
