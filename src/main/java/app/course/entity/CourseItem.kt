/*
 * Gson model grouping three nullable lists, of active course data, static Course records and
 * per-user course data; lebe is private, so outside code cannot read it.
 */
package app.course.entity

import com.ralnevex.main.function.aicards.course.entity.Course
import com.google.gson.annotations.SerializedName

data class CourseItem(
    @SerializedName("lebe")
    private val lebe: Int = 0,
    @SerializedName("courseActiveDatas")
    var courseActiveDatas: ArrayList<CourseActiveData>? = null,
    @SerializedName("courseStaticDatas")
    var courseStaticDatas: ArrayList<Course>? = null,
    @SerializedName("userCourseDatas")
    var userCourseDatas: ArrayList<UserCourseData>? = null
)
