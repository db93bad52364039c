/*
 * Extends StatusBase with four nullable version numbers from Gson; a missing key stays null, not
 * 0, so absence can be told from zero.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class ManageConfigVersionData(

    @SerializedName("ordinaryVersion")
    val ordinaryVersion: Int? = null,

    @SerializedName("timelyVersion")
    val timelyVersion: Int? = null,

    @SerializedName("deptTagVersion")
    val deptTagVersion: Int? = null,

    @SerializedName("nlpActionVersion")
    val nlpActionVersion: Int? = null
):StatusBase()
