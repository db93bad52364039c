/*
 * Shows a card that lists solar-term content in a RecyclerView, and lets the user open the courses
 * and experts listed there. The presenter pushes lists into showList, which refills the shared
 * items list that the adapter reads. When the card is ready, it marks the launching message as
 * read and reports where the card was opened from. Clicking a course sets currentCourse, then
 * either unzips a cached archive or starts a download. unzipFinish later compares the UnZipEvent
 * flag with that course's source hash to decide whether to open the course card.
 */
package com.ralnevex.main.function.health.solarterms.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.ShareHelper
import app.media.StoragePaths
import com.ralnevex.utils.net.isNetworkAvailable
import app.dao.Services
import app.health.solarterm.presenter.SolarTermListPresenter
import app.health.solarterm.view.SolarTermListView
import app.card.bundle.CardArguments
import app.data.entity.CardLikeRequestData
import app.assistant.bridge.UserStatus
import app.stats.upload.StatsUploader
import com.ralnevex.dao.MessageEntityDao
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.course.activity.DownloadActivity
import com.ralnevex.main.function.aicards.course.entity.Course
import com.ralnevex.main.function.aicards.expertdoctor.fragment.ExpertDetailFragment
import com.ralnevex.main.function.health.solarterms.adapter.SolartermAdapter
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.router.event.UnZipEvent
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.file.ZipUtil
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.toast.ToastUtil
import java.io.File
import kotterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SolarTermMaintenanceCardFragment :
    BaseJaneCardFragment<SolarTermListPresenter>(),
    SolarTermListView {

    private val recyclerView: RecyclerView? by bindView(R.id.recyclerView)
    /**
     * Makes prewarmItemViews run at most once per fragment instance, on the first list that has
     * more than one item.
     */
    private var initialLoaded = false

    private lateinit var mAdapter: SolartermAdapter
    /**
     * Set on each course click that gets past the user and null checks, so unzipFinish can match
     * an event to the course that started it.
     */
    private var currentCourse: Course? = null
    /**
     * Holds the last non-null term passed to showList. It stops the header and toast from
     * repeating, and it feeds the like payload.
     */
    private var currentSolarTerm: String? = null

    /**
     * This same list instance is handed to the adapter, so showList changes it in place and then
     * notifies.
     */
    private val items = ArrayList<SolartermAdapter.Item<*>>()
    private var layoutManager = LinearLayoutManager(MainApplication.getApplication())

    companion object {
        // The keys written here are the ones onViewReady reads back.
        fun createArguments(uuid: String, time: Long, source: String) = bundleOf(
                "message_uuid" to uuid,
                "message_time" to time,
                "source" to source
        )

        fun newInstance() = SolarTermMaintenanceCardFragment()

        fun newInstance(bundle: Bundle?) = newInstance().apply {
            arguments = bundle
        }
    }

    /**
     * If there are no arguments, uuid and source are both null and nothing past presenter.start()
     * runs. A missing time falls back to 0.
     */
    override fun onViewReady() {
        presenter?.start()
        val uuid = arguments?.getString("message_uuid")
        val time = arguments?.getLong("message_time", 0L)
        if (!TextUtils.isEmpty(uuid) && time != null) {
            markMessageRead(uuid!!, time)
        }
        val source = arguments?.getString("source")
        if (!TextUtils.isEmpty(source)) {
            val map = HashMap<String, Any>()
            map["source"] = source!!
            // The source is sent as an extra on stats event 100053 only when it is non-empty.
            StatsUploader.reportWithExtra(100053, map)
        }
    }

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)

        setTitleRes(R.string.solar_terms_maintenance_title)
    }

    override fun initData() {
        recyclerView?.let {
            it.layoutManager = layoutManager
        }
        recyclerView?.let {
            it.overScrollMode = View.OVER_SCROLL_NEVER
        }
        // The adapter gets this fragment and the shared items list. Both click listeners are set
        // right after construction.
        mAdapter = SolartermAdapter(context, this, items)
        recyclerView?.let {
            it.adapter = mAdapter
        }
        mAdapter.setCourseClickListener(object :
            SolartermAdapter.CourseClickListener {
            override fun onCourseSelected(course: Course?) {
                onCourseClick(course)
                // This report is sent after onCourseClick returns, so it also fires when an
                // inactive user was redirected or the course was null.
                StatsUploader.report(100067)
            }
        })
        mAdapter.setExpertClickListener(object : SolartermAdapter.ExpertClickListener {
            override fun onExpertSelected(id: Long?, type: Int?) {
                // The type must be non-null. A null type throws here before the expert page opens.
                openChild(ExpertDetailFragment.newInstance(id, type!!.toLong(), -1), false)
            }
        })
    }

    override fun createPresenter(): SolarTermListPresenter {
        return SolarTermListPresenter(this)
    }

    override fun isEventBusEnabled(): Boolean {
        return true
    }

    override fun getVaryView(): View? {
        return recyclerView
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_solar_terms_card
    }

    /**
     * The header and toast change only when a non-null term differs from the last one. For
     * example, "立春" then "立春" again refreshes just the list, and null leaves the header alone. A
     * blank term falls back to the resource string.
     */
    override fun showList(list: List<SolartermAdapter.Item<Any>>, currentSolarTerm: String?) {
        if (currentSolarTerm != null && !TextUtils.equals(this.currentSolarTerm, currentSolarTerm)) {
            this.currentSolarTerm = currentSolarTerm
            if (!currentSolarTerm.isBlank()) {
                val content = "${currentSolarTerm}的运动、调养方案准备好了："
                setContent(content)
                showToast(content)
            } else {
                setContentRes(R.string.solar_terms_maintenance_content)
                showToastRes(R.string.solar_terms_maintenance_content)
            }
        }
        items.clear()
        items.addAll(list)
        mAdapter.notifyDataSetChanged()

        // 预热第一次
        if (!initialLoaded && list.size > 1) {
            initialLoaded = true
            prewarmItemViews()
        }
    }

    /**
     * The active-user check comes before the null check, so an inactive user is sent to the
     * information screen even for a null course.
     */
    private fun onCourseClick(course: Course?) {
        if (!UserStatus.isActiveUser()) {
            startActivity(UserInformationActivity.createIntent(context!!))
            StatsUploader.report(100012)
            return
        }

        if (course == null) {
            return
        }

        currentCourse = course
        val storagePaths = StoragePaths.instance
        //解压目标文件路径
        val file = File(
            storagePaths.courseDirectory.absolutePath,
            course.source!!.substring(
                course.source!!.lastIndexOf(File.separator) + 1
            )
        )
        // A cached archive is unzipped without any network check. Its hash flag is what
        // unzipFinish compares against.
        if (file.exists() && file.isFile) {
            //如果已经下载缓存了 就直接解压
            ZipUtil.unZipFile(
                file,
                storagePaths.courseDirectory.absolutePath, course.source!!.hashCode()
            )
        } else {
            //判断网络
            if (!isNetworkAvailable(MainApplication.getApplication())) {
                ToastUtil.showNetworkErrorMsg()
                return
            }
            // On a mobile network the user must confirm before downloading. Other connected
            // networks start the download at once.
            if (NetWorkUtils.isMobileNetWorkType(MainApplication.getApplication())) {
                showMobileDownloadDialog(course)
            } else {
                startCourseDownload(course)
            }
        }
    }

    /**
     * Only a lowercase ".zip" or uppercase ".ZIP" suffix starts DownloadActivity. A mixed case
     * such as ".Zip" shows the failure toast.
     */
    private fun startCourseDownload(item: Course) {
        if (!TextUtils.isEmpty(item.source) && item.source!!.endsWith(".zip")) {
            startActivity(
                DownloadActivity.createIntent(
                    activity,
                    item.source,
                    item.infoUrl,
                    item.title,
                    item.courseId
                )
            )
        } else if (!item.source!!.endsWith(".ZIP")) {
            //非法压缩包格式
            ToastUtil.showCustomToast(R.string.course_download_fail)
        } else {
            startActivity(
                DownloadActivity.createIntent(
                    activity,
                    item.source,
                    item.infoUrl,
                    item.title,
                    item.courseId
                )
            )
        }
    }

    /**
     * Inflates and binds holders for view types 2 and 3 ahead of time. Each one is measured at the
     * list's content width with an unbounded height, laid out at that size, and put into the
     * recycled pool so later scrolling can reuse it.
     */
    private fun prewarmItemViews() {
        val rv = recyclerView ?: return
        val adapter = rv.adapter ?: return
        val pool = rv.recycledViewPool
        // The width excludes horizontal padding. For example, a 1080 px list with 24 px padding on
        // each side measures items at 1032 px.
        val width = rv.width - rv.paddingLeft - rv.paddingRight

        // Every matching position gets a holder. A pooled holder is taken out of the pool when one
        // exists, and a new one is created otherwise.
        for (i in 0 until adapter.itemCount) {
            val viewType = adapter.getItemViewType(i)
            if (viewType == 3 || viewType == 2) {
                val holder = pool.getRecycledView(viewType)
                    ?: adapter.createViewHolder(rv, viewType)

                adapter.onBindViewHolder(holder, i)

                holder.itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        width,
                        View.MeasureSpec.EXACTLY
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )
                )

                holder.itemView.layout(
                    0,
                    0,
                    holder.itemView.measuredWidth,
                    holder.itemView.measuredHeight
                )

                // 延迟放回复用池
                recyclerView?.postDelayed({
                    pool.putRecycledView(holder)
                }, 500)
            }
        }
    }


    /**
     * Only the positive button has a listener. Cancelling just closes the dialog without
     * downloading.
     */
    private fun showMobileDownloadDialog(course: Course) {
        MDialog.Builder(context).setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.VISIBLE)
            .setTitle(resources.getString(R.string.br_hint))
            .setMessage(resources.getString(R.string.course_nethint))
            .setCancelable(true)
            .setTitleTextColor(R.color.br_colorTitle)
            .setMsgTextColor(R.color.br_colorTextPrimary)
            .setCancelTextColor(R.color.br_colorTextPrimary)
            .setOKTextColor(R.color.br_colorTitle)
            .setCancelStr(resources.getString(R.string.br_back))
            .setOKStr(resources.getString(R.string.continue_backup))
            .positiveListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startCourseDownload(course)
                }
            }).build().show()
    }

    override fun onPause() {
        super.onPause()
        // unzipFinish reads this flag to decide whether a matching unzip may open the course card.
        isResumed = false
    }


    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    /**
     * Starts as true, so an event that arrives before the first onResume is still treated as
     * resumed.
     */
    private var isResumed = true
    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    }

    /**
     * Runs on the main thread. It returns early until a course has been clicked, and after that it
     * hides loading for every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unzipFinish(event: UnZipEvent) {
        val course = currentCourse
        if (course == null) {
            return
        }
        hideLoading()
        // A flag matching the current course's source hash opens card 17 only while the fragment
        // is resumed. Flag 200 opens it whenever an activity is attached.
        if (event.flag == course.source.hashCode()) {
            if (isResumed) {
                val activity = activity
                    ?: return
                startActivity(
                    MainActivity.createFragmentIntent(
                        activity,
                        17,
                        CardArguments.courseBundle(17, course)
                    )
                )
            }
        } else if (event.flag == 200) {
            activity?.let {
                startActivity(
                    MainActivity.createFragmentIntent(
                        it,
                        17,
                        CardArguments.courseBundle(17, course)
                    )
                )
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the thread pool. It finds the first message whose uuid column matches, clears isNew,
     * and saves the change. It then cancels the notification whose id is the time narrowed to Int,
     * and posts a sticky NotifyMsgEvent and a MessageListChangeEvent.
     */
    private fun markMessageRead(uuid: String, time: Long) {
        ThreadPool.init().execute {
            val message =
                Services.getMessageService().queryFirst(
                    MessageEntity::class.java, "where " +
                            MessageEntityDao.Properties.Uuid.columnName + " =? ", uuid
                )
            if (message != null) {
                message.isNew = false
                Services.getMessageService().update(message)
            }

            val notificationManager = NotificationManagerCompat.from(
                MainApplication.getApplication()
            )
            // toInt keeps only the low 32 bits, so 4294967297L becomes notification id 1.
            notificationManager.cancel(time.toInt())
            EventBusUtils.postStickyAsync(NotifyMsgEvent(null, uuid))
            EventBusUtils.postAsync(MessageListChangeEvent())
        }
    }

    /**
     * Reads currentSolarTerm each time it is called, so it reflects the latest showList call. It
     * falls back to "未知" before any term has arrived.
     */
    private val likeDataProvideListener: () -> CardLikeRequestData = {
        CardLikeRequestData(
            10, currentSolarTerm ?: "未知"
        )
    }

    /**
     * Built once with only the type 10. getCardData returns this same instance every time.
     */
    private val cardData = CardLikeRequestData(10)

    override fun getCardData(): CardLikeRequestData {
        return cardData
    }

    override fun getDataProvider(): () -> CardLikeRequestData = likeDataProvideListener


    // 定义卡片配置
    private val config = CardConfig(
        canLike = true,  // 支持点赞
        canShare = true  // 支持分享
    )

    override fun getCardConfig() = config

    /**
     * Ignores both arguments and captures the card bitmap only at the moment a share is requested.
     */
    private val mShareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam =
        { _, _ ->
            ShareParamImage().apply {
                setImage(
                    ShareImage(captureShareBitmap())
                )
            }
        }

    override fun getShareParamListener(): (ShareHelper, SocializeMedia) -> BaseShareParam =
        mShareContentProvider

    /**
     * Takes the health encyclopedia ring style from the palette supplied by the caller.
     */
    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringHealthBaike
    }
}
