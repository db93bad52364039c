/*
 * Gson-mapped hot topic with a name, a link and a level, each a nullable string.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

data class HotTopicEntity(
    @SerializedName("topicName") val topicName: String? = null,
    @SerializedName("href") val href: String? = null,
    @SerializedName("level") val level: String? = null
)
