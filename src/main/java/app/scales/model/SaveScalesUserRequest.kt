/*
 * Gson-serialized body for saving a scale user. Height and birthday are sent as strings,
 * registTime as a Long; only type can change after construction.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class SaveScalesUserRequest(
    @SerializedName("age")
    val age: Int,
    @SerializedName("registTime")
    val registTime: Long,
    @SerializedName("appUid")
    val appUid: String,
    @SerializedName("btId")
    val btId: String,
    @SerializedName("nike")
    val nike: String,
    @SerializedName("sex")
    val sex: String,
    @SerializedName("birthDay")
    val birthDay: String,
    @SerializedName("height")
    val height: String,
    @SerializedName("type")
    var type: Int,
)
