/*
 * Gson model of course share counts; courseId and medalCount are private, leaving count and
 * totalCount readable outside.
 */
package app.course.entity

import com.google.gson.annotations.SerializedName

data class CourseShare(
    @SerializedName("courseId")
    private val courseId: Int = 0,
    @SerializedName("count")
    var count: Int = 0,
    @SerializedName("totalCount")
    var totalCount: Int = 0,
    @SerializedName("medalCount")
    private val medalCount: Int = 0
)
