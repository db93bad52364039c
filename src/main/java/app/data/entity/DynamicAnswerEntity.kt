package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 *    desc   : 动态问大家内容
 */
data class DynamicAnswerEntity(

    // 原始内容
    @SerializedName("ansDesc")
    val ansDesc: String? = null,

    // 回答id
    @SerializedName("answerId")
    val answerId: Long = 0L,

    @SerializedName("doctorId")
    private val doctorId: String? = null,

    @SerializedName("doctorName")
    val doctorName: String? = null,

    @SerializedName("radioUrl")
    private val radioUrl: String? = null,

    // 头像
    @SerializedName("headUrl")
    val headUrl: String? = null,

    // 标题
    @SerializedName("title")
    val title: String? = null,

    /** 文章的类型
     */
    @SerializedName("type")
    val type: Int = 0,

    /**
     * 视频播放url
     */
    @SerializedName("videoUrl")
    val videoUrl: String? = null,

    @SerializedName("tagId")
    val tagId: Int? = null, //标签Id

    /** 图片url
     */
    @SerializedName("litimg")
    val litimg: String? = null
)
