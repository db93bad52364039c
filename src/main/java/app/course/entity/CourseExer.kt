package app.course.entity

import com.google.gson.annotations.SerializedName

/**
 * 康复课的实体
 */
data class CourseExer(
    @SerializedName("headHint")
    val headHint: String? = null,
    @SerializedName("courseImageName")
    val courseImageName: String? = null,
    @SerializedName("readyHint")
    val readyHint: String? = null,
    @SerializedName("completeHint")
    val completeHint: String? = null,
    @SerializedName("completeDes")
    val completeDes: String? = null,
    @SerializedName("course")
    val course: ArrayList<CourseExerItem>? = null
)
