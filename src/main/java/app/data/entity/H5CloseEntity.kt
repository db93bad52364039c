/*
 * Gson-mapped payload holding a single actid, which stays null when the key is absent.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class H5CloseEntity(
        @SerializedName("actid") val actid: Long? = null
)
