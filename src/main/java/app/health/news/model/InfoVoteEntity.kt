package app.health.news.model

import com.google.gson.annotations.SerializedName

/** The user's own vote ("LIKE", "UNLIKE" or empty) and favourite status (1 kept, 0 not) of an article (isvote). */
class InfoVoteEntity {
    @SerializedName("type")
    var type: String? = null

    @SerializedName("favoriteStatus")
    var favoriteStatus: Int = 0
}
