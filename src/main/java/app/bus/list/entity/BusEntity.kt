/*
 * Row data for one stop: its name and its joined bus line names.
 */
package app.bus.list.entity

import com.google.gson.annotations.SerializedName

data class BusEntity (
    @SerializedName("name")
    val name : String,
    @SerializedName("busLines")
    val busLines : String)
