/*
 * Reads a server reply that pairs serverRecordId with appRecordId; missing fields stay 0 or null.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class ScalesRecordsResponse(
    @SerializedName("serverRecordId")
    var serverRecordId: Long = 0,
    @SerializedName("appRecordId")
    var appRecordId: String? = null
)
