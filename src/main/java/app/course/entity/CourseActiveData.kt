/*
 * Gson-mapped course id and count, both defaulting to 0.
 */
package app.course.entity

import com.google.gson.annotations.SerializedName

data class CourseActiveData(
    @SerializedName("courseId")
    val courseId: Int = 0,

    @SerializedName("count")
    val count: Int = 0
)
