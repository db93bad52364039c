/*
 * Health card data read from JSON by its serialized names; fullUrl hands url and an app query
 * string to appendQuery.
 */
package app.healthcard.model

import app.ext.UrlUtilKt
import com.ralnevex.main.MainApplication
import com.google.gson.annotations.SerializedName

data class HealthCardEntity(
    @SerializedName("cardId")
    val cardId: Long,
    @SerializedName("url")
    val url: String?,
    @SerializedName("status")
    val status: Int,
) {

    /**
     * A getter, so the query is rebuilt on every read.
     */
    val fullUrl get() = UrlUtilKt.appendQuery(url, buildAppQuery())

    /**
     * 拼接应用信息查询参数
     */
    fun buildAppQuery(): String {
        return buildString {
            // If mainClient is null, each of these values becomes the text null.
            append("appid=${MainApplication.mainClient?.packageName}")
            append("&otaKey=${MainApplication.mainClient?.unionId}")
            append("&version=${MainApplication.mainClient?.versionName}_${MainApplication.mainClient?.versionCode}")
            append("&platform=android")
        }
    }
}
