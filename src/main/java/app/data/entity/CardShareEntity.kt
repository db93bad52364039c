package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * @Description:  分享接口返回
 */
data class CardShareEntity(
    @SerializedName("status")
    val status: Int = 0
)
