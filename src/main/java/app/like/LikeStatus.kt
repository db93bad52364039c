/*
 * Gson-mapped like status, where 1 (kept as STATUS_LIKED) means liked and 0 means not yet liked.
 */
package app.like

import com.google.gson.annotations.SerializedName

data class LikeStatus(
        /** 点赞状态；0-还没点赞，1-已经点赞*/
        @SerializedName("likeStatus")
        var likeStatus: Int
) {
    companion object {
        val STATUS_LIKED: Int = 1
    }
}
