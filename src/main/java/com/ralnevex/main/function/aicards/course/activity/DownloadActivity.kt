package com.ralnevex.main.function.aicards.course.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import app.course.presenter.DownloadPresenter
import app.course.view.DownloadView
import com.ralnevex.brjk.GsApplication
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.course.event.DownloadEvent
import com.ralnevex.router.event.UnZipEvent
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView
import okhttp3.HttpUrl
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Downloads one course pack (DownloadService) and shows its progress. The service unpacks the
 * pack into the course directory and announces it with UnZipEvent(packUrl(source).hashCode());
 * this screen then closes and posts UnZipEvent(200), on which the card that asked for the course opens it
 * whether or not it was in front.
 */
class DownloadActivity : BaseActivity<DownloadPresenter>(), DownloadView {

    private val mTvTitle by bindOptionalView<TextView>(R.id.tv_course_download_title)
    private val mProgressBar by bindOptionalView<ProgressBar>(R.id.pb_course_download)
    private val mTvProgress by bindOptionalView<TextView>(R.id.tv_course_download_progress)
    private val mTvCancel by bindOptionalView<TextView>(R.id.tv_course_download_cancel)

    private var source: String? = null

    override fun getLayoutId() = R.layout.activity_course_download

    override fun createPresenter() = DownloadPresenter(this)

    override fun initView() {
        super.initView()
        mTvTitle?.text = intent.getStringExtra(EXTRA_TITLE)
        mTvCancel?.setOnClickListener {
            presenter?.cancelDownload(packUrl(source))
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val src = intent.getStringExtra(EXTRA_SOURCE)
        source = src
        if (src.isNullOrEmpty()) {
            ToastUtil.showCustomToast(R.string.course_download_fail)
            finish()
            return
        }
        setDownloadProgress(0)
        presenter?.startDownload(packUrl(src))
    }

    private fun setDownloadProgress(progress: Int) {
        mProgressBar?.progress = progress
        mTvProgress?.text = getString(R.string.course_download_progress, progress)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        if (event.url != packUrl(source)) return
        when (event.code) {
            1 -> setDownloadProgress(event.progress)
            3 -> {
                ToastUtil.showCustomToast(R.string.course_download_fail)
                finish()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnZipEvent(event: UnZipEvent) {
        if (source == null || event.flag != packUrl(source).hashCode()) return
        setDownloadProgress(100)
        EventBusUtils.postAsync(UnZipEvent(200))
        finish()
    }

    companion object {
        /**
         * Where a course pack is fetched: a course's source is a path on the app's server (e.g.
         * "course/x.zip", as Course.localSourcePath reads it), resolved against the base URL
         * setting; a source that is a whole URL stays as it is.
         */
        @JvmStatic
        fun packUrl(source: String?): String? =
            source?.let { HttpUrl.get(GsApplication.companion.businessUrl).resolve(it)?.toString() }

        private const val EXTRA_SOURCE = "source"
        private const val EXTRA_INFO_URL = "info_url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_COURSE_ID = "course_id"

        fun createIntent(activity: Activity?, source: String?, infoUrl: String?, title: String?, courseId: Int): Intent =
            Intent(activity ?: MainApplication.getApplication(), DownloadActivity::class.java)
                .putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_INFO_URL, infoUrl)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_COURSE_ID, courseId)
    }
}
