/*
 * Gson-mapped pair of an integer title reference and its text content.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class ControlRecommendEntity(
    @SerializedName("titleRes")
    val titleRes: Int,
    @SerializedName("content")
    val content: String
)
