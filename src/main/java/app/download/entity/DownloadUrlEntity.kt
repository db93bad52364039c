/*
 * Holds one download link record that Gson fills from the JSON keys dataId, url and appId, and
 * compares records by value over all three fields.
 */
package app.download.entity

import com.google.gson.annotations.SerializedName

class DownloadUrlEntity
{
    @SerializedName("dataId")
    val dataId: Long = 0

    @SerializedName("url")
    val url: String? = null

    // Private, so appId is read only by equals, hashCode and toString.
    @SerializedName("appId")
    private val appId: String? = null

    override fun equals(o: Any?): Boolean
    {
        if (this === o) return true
        if (o !is DownloadUrlEntity) return false
        val that = o
        if (dataId != that.dataId)
        {
            return false
        }
        if (if (url != null) url != that.url else that.url != null)
        {
            return false
        }
        return if (appId != null) appId == that.appId else that.appId == null
    }

    override fun hashCode(): Int
    {
        // Folds the 64-bit id into an Int by xoring its high and low halves; for example
        // 0x1_00000001 gives 0x1_00000000, which truncates to 0.
        var result = (dataId xor (dataId ushr 32)).toInt()
        // Uses the same fields as equals, so equal records always hash alike.
        result = 31 * result + if (url != null) url.hashCode() else 0
        result = 31 * result + if (appId != null) appId.hashCode() else 0
        return result
    }

    override fun toString(): String
    {
        return "DownloadURLEntity(" +
                "dataId=" + dataId +
                ", url=" + url +
                ", appId=" + appId +
                ")"
    }
}
