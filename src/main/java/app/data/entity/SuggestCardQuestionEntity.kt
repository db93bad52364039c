package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * 推荐问实体类
 * @property type Int 类型
 * @property askList MutableList<String>? 推荐问题列表
 */
data class SuggestCardQuestionEntity (
    @SerializedName("type") var type: Int = 0,
    @SerializedName("askList") var askList: MutableList<String>? = null
)
