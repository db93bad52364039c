/*
 * Extends StatusBase with a list of tag strings, null when absent.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class ManagePushEntity(

    @SerializedName("tags")
    val tags: List<String>? = null
):StatusBase()
