/*
 * Wraps a single status number from JSON, 0 when absent.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class BehaviorResultEntity(
    @SerializedName("status")
    val status: Int = 0
)
