/*
 * Reads a reply carrying serverScaleId and mac, which default to 0 and null.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class ScalesResponse(
    @SerializedName("serverScaleId")
    var serverScaleId: Long = 0,
    @SerializedName("mac")
    var mac: String? = null
)
