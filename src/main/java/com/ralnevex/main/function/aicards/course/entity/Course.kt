/*
 * Holds one course as parsed by Gson and passed between components as a Parcelable. The path
 * getters derive variant image and video URLs by inserting a segment after the first separator of
 * image or source. Local file locations are built by placing the text after that separator under
 * the course directory from StoragePaths. writeToParcel and CourseCreator must handle all eighteen
 * constructor fields in the same order and types, with booleans carried as 1 or 0 ints.
 */
package com.ralnevex.main.function.aicards.course.entity

import android.os.Parcel
import android.os.Parcelable
import app.media.StoragePaths
import com.google.gson.annotations.SerializedName
import java.io.File

data class Course(
    @SerializedName("courseId") val courseId: Int = 0,
    @SerializedName("bgImage") private val bgImage: String? = null,
    @SerializedName("image") private val image: String? = null,
    @SerializedName("costType") private val costType: Int = 0,
    @SerializedName("courseType") private val courseType: Int = 0,
    @SerializedName("needBuy") val needBuy: Int = 0,
    @SerializedName("price") private val price: Int = 0,
    @SerializedName("infoUrl") val infoUrl: String? = null,
    @SerializedName("source") val source: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("introduction") private val introduction: String? = null,
    @SerializedName("open") var open: Boolean = false,
    @SerializedName("count") var count: Int = 0,
    @SerializedName("practiceCount") var practiceCount: Int = 0,
    @SerializedName("horizontImage") val horizontImage: String? = null,
    var startDownload: Boolean = false,
    var progress: Int = 0
) : Parcelable {
    /**
     * Inserts "v2/left/" after the first separator: "course/abc.png" has the separator at index 6,
     * giving "course/" + "v2/left/" + "abc.png". With no separator, indexOf is -1, so the prefix
     * is empty and the result is "v2/left/abc.png".
     */
    fun getLeftImageUrl(): String? {
        if (image == null) return null
        return image.substring(
            0,
            image.indexOf(File.separator) + 1
        ) + "v2/left/" + image.substring(
            image.indexOf(
                File.separator
            ) + 1
        )
    }

    /**
     * Same split as getLeftImageUrl, with "v2/right/" inserted instead.
     */
    val rightImageUrl: String?
        get() {
            if (image == null) return null
            return image.substring(
                0,
                image.indexOf(File.separator) + 1
            ) + "v2/right/" + image.substring(
                image.indexOf(
                    File.separator
                ) + 1
            )
        }
    /**
     * Inserts only "v2/", so "video/a.mp4" becomes "video/v2/a.mp4".
     */
    val v2SourceUrl: String?
        get() {
            if(source==null) return null
            return  source.substring(
                0,
                source.indexOf(File.separator) + 1
            ) + "v2/" + source.substring(
                source.indexOf(
                    File.separator
                ) + 1
            )
        }
    /**
     * 课程视频的本地文件
     */
    fun getLocalSourceFile(): File? {
        // Keeps only the text after the first separator, so "video/a.mp4" maps to a.mp4 in the
        // course directory, and deeper paths keep their remaining subfolders.
        return if (source == null) null else File(
            StoragePaths.instance.courseDirectory.absolutePath,
            source.substring(source.indexOf(File.separator) + 1)
        )
    }

    /**
     * Same name as getLocalSourceFile but cut at the first dot, so "video/a.mp4" gives the course
     * directory + "/a". This needs a dot after the first separator; otherwise the end index is -1
     * or below the start, and substring throws.
     */
    val localSourcePath: String?
        get() {
            if (source == null) return null
            return (StoragePaths.instance.courseDirectory.absolutePath + File.separator +
                    source.substring(source.indexOf(File.separator) + 1, source.indexOf(".")))
        }
   /**
    * Reads fields in exactly the order writeToParcel writes them, so a new field must go at the
    * same position in both, or later values shift into the wrong parameters.
    */
   class CourseCreator :
        Parcelable.Creator<Course?> {
        override fun createFromParcel(source: Parcel): Course? {
            val data = Course(
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt() != 0,
                source.readInt(),
                source.readInt(),
                source.readString(),
                source.readInt() != 0,
                source.readInt()
            )
            return data
        }

        override fun newArray(size: Int): Array<Course?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(courseId)
        dest.writeString(bgImage)
        dest.writeString(image)
        dest.writeInt(costType)
        dest.writeInt(courseType)
        dest.writeInt(needBuy)
        dest.writeInt(price)
        dest.writeString(infoUrl)
        dest.writeString(source)
        dest.writeString(subtitle)
        dest.writeString(title)
        dest.writeString(introduction)
        // Booleans are written as 1 or 0 and read back with != 0.
        dest.writeInt(if (open) 1 else 0)
        dest.writeInt(count)
        dest.writeInt(practiceCount)
        dest.writeString(horizontImage)
        dest.writeInt(if (startDownload) 1 else 0)
        dest.writeInt(progress)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Course?> = CourseCreator()
    }
}
