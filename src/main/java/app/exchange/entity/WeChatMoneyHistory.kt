/*
 * Gson-mapped money record with a description, amount, operation time and record id.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class WeChatMoneyHistory(
        @SerializedName("desc")
        var desc: String?,
        @SerializedName("money")
        var money: Int,
        @SerializedName("opTime")
        var opTime: Long,
        @SerializedName("recordId")
        var recordId: Int
)
