package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 *    desc   : 语音实体
 */
data class VoiceEntity(
    @SerializedName("time")
    val time: Long = 0L, //语音时间

    @SerializedName("content")
    var content: String = "", //语音内容

    @SerializedName("status")
    var status: Int = 0 //语音状态
)
