/*
 * A payment outcome: an Int payStatus plus the ActivateExchangeEntity that came with it.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class PayResult(
    @SerializedName("payStatus")
    var payStatus: Int? = null,
    @SerializedName("activate")
    var activate: ActivateExchangeEntity? = null
){
    /**
     * Getters expose status codes 1 and 2 for comparing against payStatus.
     */
    companion object{
        private const val STATE_ONE = 1
        private const val STATE_TWO = 2
        fun getStateTwo():Int {
            return STATE_TWO
        }
        fun getStateOne():Int {
            return STATE_ONE
        }
    }
}
