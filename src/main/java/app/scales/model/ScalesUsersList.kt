/*
 * Gson wrapper for the list of SaveScalesUserResponse found under "scalesUsersList", with equality
 * and hashing delegated to that list.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 秤用户列表
 */
class ScalesUsersList {

    @SerializedName("scalesUsersList")
    var scalesUsersList: List<SaveScalesUserResponse>? = null

    /**
     * Equal when both lists are null or the lists match element by element in order.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ScalesUsersList) return false

        val that = o as ScalesUsersList?

        return if (scalesUsersList != null) scalesUsersList == that!!.scalesUsersList else that!!.scalesUsersList == null
    }

    /**
     * A null list hashes to 0, matching equals, which treats two null lists as equal.
     */
    override fun hashCode(): Int {
        return if (scalesUsersList != null) scalesUsersList.hashCode() else 0
    }

    override fun toString(): String {
        return ("ScalesUsersList("
                + "scalesUsersList=" + scalesUsersList
                + ")")
    }
}
