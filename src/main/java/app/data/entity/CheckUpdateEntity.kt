/*
 * Wraps update-check data in a lastApk object and turns it to and from JSON with Gson.
 */
package app.data.entity

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.orhanobut.logger.Logger

data class CheckUpdateEntity(
    @SerializedName("lastApk")
    var lastApk: LastApk = LastApk()
) {
    companion object {
        /**
         * Returns null for null or empty input, and for text Gson cannot parse, logging the error
         * instead of throwing.
         */
        fun fromJson2(json: String?): CheckUpdateEntity? {
            if (!TextUtils.isEmpty(json)) {
                try {
                    return Gson().fromJson(json, CheckUpdateEntity::class.java)
                } catch (e: Exception) {
                    Logger.e(e.message ?: "")
                }
            }
            return null
        }
    }

    fun toJsonString(): String {
        return Gson().toJson(this)
    }
}
