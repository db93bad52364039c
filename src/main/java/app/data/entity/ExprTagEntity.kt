/*
 * Gson-mapped tag record pairing an id with its name, both null when absent.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class ExprTagEntity(
        @SerializedName("tagId") val tagId: Long? = null,
        @SerializedName("tagName") val tagName: String? = null
)
