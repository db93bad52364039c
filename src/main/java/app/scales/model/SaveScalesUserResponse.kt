/*
 * Gson-mapped reply giving the server's numeric user id and a nullable appUid.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class SaveScalesUserResponse(
    @SerializedName("serverUserId")
    var serverUserId: Long,
    @SerializedName("appUid")
    var appUid: String?
)
