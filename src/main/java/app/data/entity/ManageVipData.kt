/*
 * Extends StatusBase with a mutable ArrayList of VipService entries, null when absent.
 */
package app.data.entity

import app.model.VipService
import com.google.gson.annotations.SerializedName

data class ManageVipData(
    @SerializedName("vipServices")
    val vipServices: ArrayList<VipService>? = null
):StatusBase()
