/*
 * Holds one app's update record as Gson reads it from JSON, with each field bound to its key by
 * @SerializedName.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

class AppUpdateInfo {
    @SerializedName("appName")
    var appName: String? = null

    @SerializedName("newVersionName")
    private var newVersionName: String? = null

    @SerializedName("packageName")
    var packageName: String? = null

    @SerializedName("progress")
    private var progress: Int = 0

    @SerializedName("url")
    private var url: String? = null

    @SerializedName("versionCode")
    var versionCode: Long = 0

    @SerializedName("versionName")
    var versionName: String? = null

    /**
     * Stays DEFAULT_STATUS (0) when the JSON has no status key.
     */
    @SerializedName("status")
    private var status : Int = DEFAULT_STATUS

    companion object {
        const val DEFAULT_STATUS = 0
    }
}
