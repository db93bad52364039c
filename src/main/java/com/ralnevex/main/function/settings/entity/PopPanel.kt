package com.ralnevex.main.function.settings.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A popup that the server sends after an activation or exchange (ActivateExchangeEntity.popPanels):
 * type 1 is the level-change dialog, any other type the level-update dialog; it travels to the
 * dialog in its arguments.
 */
data class PopPanel(
    @SerializedName("type")
    var type: Int = 0,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("content")
    var content: String? = null,
    @SerializedName("imageUrl")
    var imageUrl: String? = null,
    @SerializedName("speechText")
    var speechText: String? = null
) : Serializable
