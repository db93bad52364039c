/*
 * Groups awarded coin and goods lists with a timeMillis value; Gson fills the lists, which stay
 * null if absent.
 */
package app.data.entity

import com.ralnevex.main.function.main.entity.HealthGoodsData
import com.google.gson.annotations.SerializedName

data class AwardEntity(

    @SerializedName("healthCoinDataList")
    val healthCoinDataList: List<HealthCoinData>? = null,

    @SerializedName("healthGoodsDataList")
    val healthGoodsDataList: List<HealthGoodsData>? = null,

    @SerializedName("timeMillis")
    val timeMillis: Long = 0
)
