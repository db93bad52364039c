/*
 * Loads the course list from ApiRequests.queryCourses and adds each course's practice counts to
 * it. It then shows the courses in a list, with any whose title contains the name passed in the
 * arguments listed first. Tapping a course takes one of three paths: it opens the exercise card if
 * the course is already unpacked, unpacks it again if the pack file is already on disk, or starts
 * a download through the presenter. DownloadEvent updates the row's progress. UnZipEvent, matched
 * by the hash of the pack URL, clears the row's downloading state and opens the exercise.
 * Downloads still running are cancelled when the view is destroyed.
 */
package com.ralnevex.main.function.aicards.course.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.course.adapter.CourseAdapter
import app.course.entity.CourseItem
import app.course.presenter.DownloadPresenter
import app.course.view.DownloadView
import app.media.StoragePaths
import app.net.ResultCallback
import app.net.api.ApiRequests
import com.ralnevex.common.base.entity.BaseEntity
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.course.activity.DownloadActivity.Companion.packUrl
import com.ralnevex.main.function.aicards.course.entity.Course
import com.ralnevex.main.function.aicards.course.event.DownloadEvent
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.router.event.UnZipEvent
import com.ralnevex.utils.file.ZipUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.toast.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import kotterknife.bindOptionalView

/**
 * 课程大全 (card type 12): the exercise courses, with how many people practised each. Starting a
 * course downloads its pack (from DownloadActivity.packUrl) and unpacks it into the course
 * directory (DownloadService), showing the progress on its row, then opens the course exercise
 * card. A course name given with the card (key_content_title) puts the courses whose title holds
 * it first.
 */
class CourseListCardFragment : BaseJaneCardFragment<DownloadPresenter>(), DownloadView {

    private val mRlContent: RelativeLayout? by bindOptionalView(R.id.rl_content)
    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    private val courses = ArrayList<Course>()
    /**
     * The adapter wraps this same list, so changes to courses followed by notifyDataSetChanged
     * redraw the rows.
     */
    private val adapter = CourseAdapter(courses) { _, course -> onStartCourse(course) }

    /** The course whose pack is being unpacked; its exercise card opens when the unpacking ends. */
    private var pendingCourse: Course? = null

    override fun getContainerLayoutId() = R.layout.fragment_course_list_card

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.ringPalette.ringHealthCourse

    override fun getHeaderAnim() = JaneCardHeaderView.JaneCardAnim.HEALTH_COURSE

    override fun createPresenter() = DownloadPresenter(this)

    override fun getVaryView(): View? = mRlContent

    override fun isEventBusEnabled() = true

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitleRes(R.string.course_list_title)
    }

    override fun initData() {
        mRvList?.layoutManager = LinearLayoutManager(context)
        mRvList?.adapter = adapter
        loadCourses()
    }

    private fun loadCourses() {
        // Without a network connection no request is sent and the error view is shown instead.
        if (!NetWorkUtils.isAvailable(context)) {
            showNetworkError()
            return
        }
        showLoading()
        ApiRequests.queryCourses(object : ResultCallback<BaseEntity<*>> {
            override fun onSuccess(body: BaseEntity<*>?) {
                // A reply counts only if it is marked successful and its result is a CourseItem;
                // anything else shows the error view.
                val item = body?.result as? CourseItem
                if (body == null || !body.isSuccess || item == null) {
                    showError()
                    return
                }
                showCourses(item)
            }

            override fun onFail(code: Int, msg: String?) {
                showError()
            }
        })
    }

    /**
     * Joins the static course data with the practice counts of all users (count) and of this
     * user (practiceCount).
     */
    private fun showCourses(item: CourseItem) {
        val list = item.courseStaticDatas ?: arrayListOf()
        for (course in list) {
            // Matches are made by courseId, and the first match wins. A course with no match keeps
            // the count it had.
            item.courseActiveDatas?.firstOrNull { it.courseId == course.courseId }?.let { course.count = it.count }
            item.userCourseDatas?.firstOrNull { it.courseId == course.courseId }?.let { course.practiceCount = it.practiceCount }
        }
        val name = arguments?.getString(KEY_TITLE)
        val sorted = if (TextUtils.isEmpty(name)) list
        else list.sortedBy { if (it.title?.contains(name!!) == true) 0 else 1 }
        courses.clear()
        courses.addAll(sorted)
        adapter.notifyDataSetChanged()
        if (courses.isEmpty()) showEmpty() else restore()
    }

    private fun packFile(course: Course): File? {
        val source = course.source ?: return null
        // The pack's file name is the text after the last separator: the source "course/x.zip"
        // gives x.zip in the course directory.
        return File(StoragePaths.instance.courseDirectory, source.substring(source.lastIndexOf(File.separator) + 1))
    }

    private fun onStartCourse(course: Course) {
        val path = course.localSourcePath
        // An unpacked directory already exists, so the course opens at once without downloading or
        // unpacking.
        if (path != null && File(path).isDirectory) {
            openExercise(course)
            return
        }
        val pack = packFile(course)
        if (pack == null) {
            ToastUtil.showCustomToast(R.string.course_download_fail)
            return
        }
        // Only one course is pending at a time, so tapping a second course before the first
        // finishes unpacking replaces it. Its UnZipEvent will then match the second course's pack
        // URL, not the first's.
        pendingCourse = course
        if (pack.isFile) {
            // Downloaded before: only unpack it again.
            ZipUtil.unZipFile(pack, StoragePaths.instance.courseDirectory.absolutePath, packUrl(course.source).hashCode())
            return
        }
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        // startDownload marks the row for progress display and marks the download for cancellation
        // in onDestroyView.
        course.startDownload = true
        course.progress = 0
        adapter.notifyDataSetChanged()
        presenter?.startDownload(packUrl(course.source))
    }

    private fun openExercise(course: Course) {
        val path = course.localSourcePath ?: return
        openCard(CourseExerciseCardFragment.createInstance(course.title ?: "", path, course.courseId, true))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        // The event is matched to a row by its pack URL. Code 2 (done) has no branch here, because
        // the row is finished by the UnZipEvent that follows.
        val course = courses.firstOrNull { packUrl(it.source) == event.url } ?: return
        when (event.code) {
            1 -> course.progress = event.progress
            3 -> {
                course.startDownload = false
                ToastUtil.showCustomToast(R.string.course_download_fail)
            }
        }
        adapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnZipEvent(event: UnZipEvent) {
        val course = pendingCourse ?: return
        // Unzip events for other packs, or for the ones posted by DownloadActivity, don't match
        // this hash and leave the pending course waiting.
        if (event.flag != packUrl(course.source).hashCode()) return
        pendingCourse = null
        course.startDownload = false
        adapter.notifyDataSetChanged()
        openExercise(course)
    }

    override fun onDestroyView() {
        // Only rows still marked as downloading are cancelled. Rows that have finished or failed
        // had their flag cleared earlier.
        courses.filter { it.startDownload }.forEach { presenter?.cancelDownload(packUrl(it.source)) }
        super.onDestroyView()
    }

    companion object {
        private const val KEY_TITLE = "key_content_title"

        /** CardArguments reaches the factory as CourseListCardFragment.companion. */
        @JvmField
        val companion = this

        /**
         * The title becomes the key_content_title argument that showCourses uses to sort.
         */
        fun newInstance(title: String) = CourseListCardFragment().apply {
            arguments = Bundle().apply { putString(KEY_TITLE, title) }
        }
    }
}
