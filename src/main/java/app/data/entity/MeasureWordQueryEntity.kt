package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * description: 量词查询实体类
 */
data class MeasureWordQueryEntity (
    @SerializedName("wordList") var wordList: MutableList<Any>? = null
)
