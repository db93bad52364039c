/*
 * Pairs a list of info entries with a list of video answers, both nullable.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class PredictRecommandEntity(
    @SerializedName("infoDataList")
    var infoDataList: List<InfoEntry>? = null,
    @SerializedName("videoDataList")
    var videoDataList: List<DailyExprAnswer>? = null
)
