/*
 * Holds a Gson-mapped integer status, defaulting to 0 when constructed directly.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class ResultStatus(
    @SerializedName("status")
    val status: Int = 0
)
