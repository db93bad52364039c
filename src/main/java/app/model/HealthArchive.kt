/*
 * Holds a health archive read by Gson: an archive string and id, an Int status defaulting to 0,
 * health info text, two tag lists and a nested user profile. Only the profile's head getter
 * changes data when it is read.
 */
package app.model

import com.ralnevex.router.entity.HealthTagEntity
import com.google.gson.annotations.SerializedName

class HealthArchive {

    @SerializedName("archive")
    var archive: String? = null

    @SerializedName("status")
    var status: Int = 0

    @SerializedName("userInfo")
    var userInfo: UserInfo? = null

    @SerializedName("tags")
    var tags: ArrayList<HealthTagEntity> ?=null

    @SerializedName("archiveId")
    var archiveId: String? = null

    @SerializedName("healthInfo")
    var healthInfo: String? = null

    @SerializedName("healthTags")
    var healthTags: ArrayList<HealthTagEntity>? = null

    /**
     * Declared inner, so each UserInfo belongs to an enclosing HealthArchive instance.
     */
    inner class UserInfo {
        // only .jpg / .JPG / .png / .PNG paths are returned
        @SerializedName("head")
        var head: String? = null
            get() = field?.run {
                // An empty path gives null. A path such as photo.jpeg also gives null, because
                // matching uses exact suffixes.
                if(isEmpty()) return@run null
                when {
                    this.endsWith(".jpg") -> this
                    this.endsWith(".JPG") -> this
                    this.endsWith(".png") -> this
                    this.endsWith(".PNG") -> this
                    else -> null
                }
            }

        @SerializedName("name")
        var name: String? = null
        @SerializedName("sex")
        var sex: String? = null
        @SerializedName("birthday")
        var birthday: String? = null
    }
}
