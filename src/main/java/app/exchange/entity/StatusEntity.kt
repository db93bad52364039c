/*
 * A single read-only Int status, 0 when the key is missing.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

class StatusEntity(
    @SerializedName("status")
    val status: Int = 0
)
