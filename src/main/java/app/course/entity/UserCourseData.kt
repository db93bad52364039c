/*
 * Gson model pairing a course id with the user's practice count.
 */
package app.course.entity

import com.google.gson.annotations.SerializedName

data class UserCourseData(
    @SerializedName("courseId")
    val courseId: Int = 0,
    @SerializedName("practiceCount")
    val practiceCount: Int = 0
)
