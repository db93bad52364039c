/*
 * Gson-mapped single money amount, which defaults to 0 when it is omitted.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class WeChatOverMoney(
        @SerializedName("money")
        val money: Int = 0
)
