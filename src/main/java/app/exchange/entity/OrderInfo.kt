/*
 * An order reply holding a Long trade number, a platform string and the PayParam payload under
 * data.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class OrderInfo(
    @SerializedName("inTradeNo")
    var inTradeNo: Long = 0,
    @SerializedName("platform")
    var platform: String? = null,
    @SerializedName("data")
    var data: PayParam? = null
)
