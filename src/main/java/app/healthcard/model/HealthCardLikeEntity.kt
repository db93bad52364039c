/*
 * Holds a like status read from JSON under the key status.
 */
package app.healthcard.model

import com.google.gson.annotations.SerializedName

data class HealthCardLikeEntity(
    @SerializedName("status")
    val status: Boolean = false,
)
