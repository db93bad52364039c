/*
 * Gson model of a course exercise: nullable title, order string and list of CourseContent entries.
 */
package app.course.entity

import com.google.gson.annotations.SerializedName

data class CourseExerItem(
    @SerializedName("coursetitle")
    val coursetitle: String? = null,
    @SerializedName("courseorder")
    val courseorder: String? = null,
    @SerializedName("content")
    val content: ArrayList<CourseContent>? = null
)
