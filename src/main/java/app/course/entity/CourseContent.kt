/*
 * Holds the Gson-mapped state of one course audio screen. It covers the audio name and length,
 * images, hint texts for idle, countdown and completion, the title and order, the play status, and
 * flags. Every field is mutable, so screens can update the state in place.
 */
package app.course.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. Gson uses it,
 * which keeps these defaults, including isNewRadio = true, for keys missing from the JSON.
 */
data class CourseContent(
    @SerializedName("radioName")
    var radioName: String? = null,  //音频名字

    @SerializedName("contentImageName")
    var contentImageName: String? = null,    //显示的大图

    @SerializedName("isPlaying")
    var isPlaying: Boolean = false,    //默认不播放

    @SerializedName("radioLength")
    var radioLength: String? = null,    //音频的长度

    @SerializedName("headHint")
    var headHint: String? = null,    //待机的时候显示的提示文字

    @SerializedName("courseImageName")
    var courseImageName: String? = null,    //待机的时候会动的建议图像

    @SerializedName("readyHint")
    var readyHint: String? = null,    //点击开始进入读秒的时候显示的文字

    @SerializedName("completeHint")
    var completeHint: String? = null,    //显示完成的时候显示的文字

    @SerializedName("completeDes")
    var completeDes: String? = null,    //完成的时候进行时长

    @SerializedName("coursetitle")
    var coursetitle: String? = null,    //标题

    @SerializedName("courseorder")
    var courseorder: String? = null,    //几次课程的统计

    @SerializedName("status")
    var status: Int = 0,    //当前播放的状态

    @SerializedName("isNewRadio")
    var isNewRadio: Boolean = true    //是否新的音频
)
