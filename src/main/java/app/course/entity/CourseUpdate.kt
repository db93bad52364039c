/*
 * Gson model pairing a course id with practice time in milliseconds.
 */
package app.course.entity

import com.google.gson.annotations.SerializedName

data class CourseUpdate(
    @SerializedName("courseId")
    var courseId: Int = 0,
    @SerializedName("practiceTimeMillis")
    var practiceTimeMillis: Long = 0
)
