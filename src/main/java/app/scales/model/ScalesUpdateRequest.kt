/*
 * Sends a new name for the scale identified by serverScaleId; both fields are required.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class ScalesUpdateRequest(
    @SerializedName("serverScaleId")
    val serverScaleId: Long,
    @SerializedName("name")
    val name: String
)
