/*
 * Gson-mapped pair of type and subType strings read from JSON.
 */
package app.health.service

import com.google.gson.annotations.SerializedName

data class ItemHealthService(
    @SerializedName("type")
    val type: String,
    @SerializedName("subType")
    val subType: String
)
