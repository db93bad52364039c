/*
 * Gson-mapped WeChat withdrawal info: a "be" value, an amount, the avatar, the WeChat ID, and
 * whether a withdrawal has happened.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class WeChatMoney(
        @SerializedName("be")
        var be: Int,
        @SerializedName("money")
        var money: Int,
        /** 头像*/
        @SerializedName("head")
        var head: String?,
        /** 微信号*/
        @SerializedName("name")
        var name: String?,
        /** 是否提现过？*/
        @SerializedName("haveWithdraw")
        var haveWithdraw: Boolean
)
