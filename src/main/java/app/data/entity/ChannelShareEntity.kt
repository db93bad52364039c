package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * @Description:  渠道包分享配置信息实体类
 */
data class ChannelShareEntity(
    @SerializedName("type")
    val type: String?,

    //分享地址
    @SerializedName("shareUrl")
    val shareUrl: String?
)
