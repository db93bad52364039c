package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

/**
 * Details of one regimen method: title, header image and its sections.
 */
data class MethodResultEntity(
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("icon")
    val icon: String? = null,
    @SerializedName("chunkList")
    val chunkList: List<ChunkEntity> = emptyList()
)
