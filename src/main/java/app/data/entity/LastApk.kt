/*
 * Holds app version details parsed by Gson. The url, versionCode, versionName, versionInfo and
 * forceUpdate fields are public, while the tmp fields, versionId and updateTime stay private to
 * the class.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class LastApk(

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("tmpAppKey")
    private val tmpAppKey: String? = null,

    @SerializedName("tmpCheckTime")
    private val tmpCheckTime: Long = 0,

    @SerializedName("versionId")
    private val versionId: Int = 0,

    @SerializedName("versionCode")
    val versionCode: Long = 0,

    @SerializedName("versionName")
    val versionName: String? = null,

    @SerializedName("versionInfo")
    val versionInfo: String? = null,

    @SerializedName("updateTime")
    private val updateTime: String? = null,

    @SerializedName("forceUpdate")
    val forceUpdate: Int = 0
)
