/*
 * Gson-mapped redirect with a pathname and private args of any JSON shape.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class H5RedirectEntity(
        @SerializedName("pathname") val pathname: String? = null,
        @SerializedName("args") private val args: Any? = null
)
