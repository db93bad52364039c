package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 *    desc   : 每日一问，文章结构概述
 */
data class DailyExprAnswer(
    @SerializedName("answerId")
    val answerId: Long? = null,

    //标题
    @SerializedName("title")
    val title: String? = null,

    @SerializedName("doctorId")
    private val doctorId: Long? = null,

    //专家姓名
    @SerializedName("doctorName")
    val doctorName: String? = null,

    @SerializedName("radioUrl")
    private val radioUrl: String? = null,

    //专家头像
    @SerializedName("headUrl")
    val headUrl: String? = null,

    //视频
    @SerializedName("videoUrl")
    val videoUrl: String? = null,

    //标签ID

    @SerializedName("tagId")
    val tagId: Int? = null,

    //原始内容
    @SerializedName("ansDesc")
    val ansDesc: String? = null,

    /**
     * 文章的类型
     */
    @SerializedName("type")
    val type: Int = 0,
    
    @SerializedName("litimg")
    val litimg: String? = null,
)
