package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity

/**
 * Recommended doctor courses (videos) and health tips (articles).
 */
data class HealthRecommendEntity(
    @SerializedName("videoList")
    val videoList: MutableList<CommonSearchEntity.Data>? = null,
    @SerializedName("infoList")
    val infoList: MutableList<CommonSearchEntity.Data>? = null
)
