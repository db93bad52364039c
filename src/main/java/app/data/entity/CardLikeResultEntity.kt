package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * @Description: 点赞结果结果
 */
data class CardLikeResultEntity(
    @SerializedName("result")
    val result: Boolean = false
)
