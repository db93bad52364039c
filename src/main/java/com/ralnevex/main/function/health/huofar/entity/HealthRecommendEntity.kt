package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity

/**
 * Recommendations for a constitution or a heart-rate check: expert answer videos and health
 * articles, in the form of search results.
 */
class HealthRecommendEntity {
    @SerializedName("videoList")
    var videoList: MutableList<CommonSearchEntity.Data>? = null

    @SerializedName("infoList")
    var infoList: MutableList<CommonSearchEntity.Data>? = null
}
