/*
 * Holds search results in three lists parsed by Gson; all are private, so only this class can read
 * them.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class AskSearchEntity(

    @SerializedName("askList")
    private val askList: List<String?>? = null,

    @SerializedName("infoList")
    private val infoList: List<Any?>? = null,

    @SerializedName("expertAnswerList")
    private val expertAnswerList: List<Any?>? = null
)
