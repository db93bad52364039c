/*
 * Gson-mapped message with display text, spoken text and integer type.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class InstantMsgEntity(
    @SerializedName("content")
    val content: String?,

    @SerializedName("ttsContent")
    val ttsContent: String?,

    @SerializedName("type")
    val type: Int
)
