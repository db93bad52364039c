/*
 * Gson-mapped coin result; the counts default to 0 and crit to false when their keys are absent.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class HealthCoinData(
    @SerializedName("healthCoin")
    val healthCoin: Int = 0,
    @SerializedName("crit") val crit: Boolean = false,
    @SerializedName("addHealthCoin") val addHealthCoin: Int = 0
)
