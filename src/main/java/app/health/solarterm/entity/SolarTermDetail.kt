/*
 * Holds one solar term's detail as mapped from JSON keys by Gson's @SerializedName: the term name,
 * an image string and two sections. NurseSection pairs titled content items with expert doctor
 * records, and SportInfo pairs them with courses. Every field starts null and is read only through
 * getters, so callers must handle a missing section or list.
 */
package app.health.solarterm.entity

import com.ralnevex.main.function.aicards.course.entity.Course
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity
import com.google.gson.annotations.SerializedName

class SolarTermDetail {
    @SerializedName("jieQi")
    private var jieQi: String? = null

    @SerializedName("nurse")
    private var nurse: NurseSection? = null

    @SerializedName("sport")
    private var sport: SportInfo? = null

    @SerializedName("image")
    private var image: String? = null

    fun getJieQi(): String? {
        return jieQi
    }

    fun getNurse(): NurseSection? {
        return nurse
    }

    fun getSport(): SportInfo? {
        return sport
    }

    /**
     * Inner class, so each instance keeps a reference to its enclosing SolarTermDetail; either
     * list may be null.
     */
    inner class NurseSection {
        @SerializedName("contents")
        private var contents: ArrayList<ContentItem>? = null

        @SerializedName("doctors")
        private var doctors: ArrayList<ExpertDescEntity>? = null

        fun getContents(): ArrayList<ContentItem>? {
            return contents
        }

        fun getDoctors(): ArrayList<ExpertDescEntity>? {
            return doctors
        }
    }

    /**
     * Same shape as NurseSection, with Course entries in place of doctors.
     */
    inner class SportInfo {
        @SerializedName("contents")
        private var contents: ArrayList<ContentItem>? = null

        @SerializedName("courses")
        private var courses: ArrayList<Course>? = null

        fun getContents(): ArrayList<ContentItem>? {
            return contents
        }

        fun getCourses(): ArrayList<Course>? {
            return courses
        }
    }

    inner class ContentItem {
        @SerializedName("title")
        private var title: String? = null

        @SerializedName("content")
        private var content: String? = null

        fun getTitle(): String? {
            return title
        }

        fun getContent(): String? {
            return content
        }
    }
}
