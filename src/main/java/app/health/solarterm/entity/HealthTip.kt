/*
 * Gson-mapped health tip holding a type code and its text, both set by the constructor; isExpand
 * starts false and has no accessor here.
 */
package app.health.solarterm.entity

import com.google.gson.annotations.SerializedName

class HealthTip(type: Int, content: String) {
    @SerializedName("isExpand")
    private var isExpand = false

    @SerializedName("type")
    private var type = 0

    @SerializedName("content")
    private var content: String

    fun getType(): Int {
        return type
    }

    fun getContent(): String {
        return content
    }

    init {
        this.type = type
        this.content = content
    }
}
