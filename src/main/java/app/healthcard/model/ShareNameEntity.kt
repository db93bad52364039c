/*
 * A selectable name read from JSON; isSelected is a var, so it can change in place.
 */
package app.healthcard.model

import com.google.gson.annotations.SerializedName

data class ShareNameEntity(
    @SerializedName("name")
    val name: String,
    /**
     * 是否选中 true 是
     */
    @SerializedName("selected")
    var isSelected: Boolean = false,
)
