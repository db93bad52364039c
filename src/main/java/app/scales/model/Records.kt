/*
 * Gson wrapper for a nullable list of ScalesRecords under key records.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class Records(
    @SerializedName("records")
    var records: List<ScalesRecords>?
)
