/*
 * Gson-mapped holder for the "dpis" list of resolution strings.
 */
package app.ad.model

import com.google.gson.annotations.SerializedName

data class DpiList(
        @SerializedName("dpis")
        var dpis: List<String>?
)
