package app.health.news.model

import com.google.gson.annotations.SerializedName

/**
 * The like/unlike tally of an article (infolikedegree); the article page recomputes the degrees
 * after its own vote and hands the whole object to the page's script as JSON.
 */
class InfoLikeEntity {
    @SerializedName("likeNum")
    var likeNum: Int = 0

    @SerializedName("unlikeNum")
    var unlikeNum: Int = 0

    @SerializedName("likeDegree")
    var likeDegree: Double = 0.0

    @SerializedName("unlikeDegree")
    var unlikeDegree: Double = 0.0
}
