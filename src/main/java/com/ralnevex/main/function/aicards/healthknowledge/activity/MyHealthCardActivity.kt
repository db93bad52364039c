/*
 * Lists the user's shared health card records in a paged list with pull-to-refresh and load-more.
 * HistoryPresenter fills the list and reports back through the ItemLoadView methods here.
 * updateItem builds the adapter over the shared items list, addItem appends later pages and
 * removeItem puts refreshed records at the front. When the screen is opened from a message, that
 * message is marked read on a background thread. A ShareCompleteToRefreshEvent reloads the first
 * page and sets a flag that the next onResume uses to register the notifier and start
 * AwardService.
 */
package com.ralnevex.main.function.aicards.healthknowledge.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dao.Services
import app.watched.card.HealthCardAdapter
import app.healthcard.model.HealthCardRecordEntity
import app.healthcard.model.HealthCardRecordHistoryEntity
import app.core.module.feature.card.healthcard.notify.HealthCardNotifier
import app.pelmetra.share.presenter.HistoryPresenter
import app.service.view.ItemLoadView
import app.stats.upload.StatsUploader
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.dao.MessageEntityDao
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.healthknowledge.event.ShareCompleteToRefreshEvent
import com.ralnevex.main.function.main.activity.CardContainerActivity
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.main.function.main.service.AwardService
import com.ralnevex.main.function.main.widget.ActivityHeaderView
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.decoration.LinearSpacesItemDecoration
import com.ralnevex.widget.toast.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotterknife.bindOptionalView
import kotterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyHealthCardActivity : BaseActivity<HistoryPresenter>(), OnRefreshLoadMoreListener, ItemLoadView<HealthCardRecordHistoryEntity> {

    companion object Launcher {
        fun createIntent(context: Context) = Intent(context, MyHealthCardActivity::class.java)
        fun createMessageIntent(context: Context, uuid: String, time: Long) = Intent(context, MyHealthCardActivity::class.java)
                .putExtra("message_uuid", uuid)
                .putExtra("message_time", time)
    }

    private val mLoadingTargetView by bindView<LinearLayout>(R.id.loadingTargetView)
    private val mRecyclerView by bindOptionalView<RecyclerView>(R.id.recyclerView)
    private val mRefreshLayout by bindOptionalView<SmartRefreshLayout>(R.id.refreshLayout)
    private val mTvTitleDesc by bindOptionalView<TextView>(R.id.tv_title_desc)
    private val mAhvHeader by bindOptionalView<ActivityHeaderView>(R.id.ahv_header)
    /**
     * The same list is passed to every requestData call and backs each adapter built in
     * updateItem.
     */
    private val items = mutableListOf<HealthCardRecordEntity>()
    private var adapter: HealthCardAdapter? = null
    /**
     * Set by the share-complete event and cleared by the next onResume, so the notifier is
     * registered and AwardService is started once per event.
     */
    private var pendingRefresh = false

    override fun initData(savedInstanceState: Bundle?) {
        showLoading()
        presenter?.requestData(items, BasePresenter.RequestMode.FIRST)

        // A missing uuid becomes an empty string and skips markMessageRead; a missing time becomes
        // 0.
        val uuid = intent.getStringExtra("message_uuid") ?: ""
        val time = intent.getLongExtra("message_time", 0L)
        if (!TextUtils.isEmpty(uuid)) {
            markMessageRead(uuid, time)
        }
        // Neither Launcher method puts "source", so it is reported only when another caller adds
        // it.
        val source = intent.getStringExtra("source") ?: ""
        if (!TextUtils.isEmpty(source)) {
            StatsUploader.reportWithExtra(100053, hashMapOf<String, Any>("source" to source))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_health_card
    }

    override fun getContentView(): LinearLayout {
        return mLoadingTargetView
    }

    override fun getStatusBarColor(): Int {
        return android.R.color.transparent
    }

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    override fun initView() {
        mRefreshLayout?.setEnableRefresh(true)
        mRefreshLayout?.setEnableLoadMore(true)
        mRefreshLayout?.setEnableAutoLoadMore(true)
        mAhvHeader?.setBackListener { finish() }
        mAhvHeader?.setBackVisibility(true)
        mAhvHeader?.setTitle(getString(R.string.my_health_card))
        val layoutManager = LinearLayoutManager(this)
        mRecyclerView?.layoutManager = layoutManager
        val divider = LinearSpacesItemDecoration(MainApplication.getApplication().resources.getDimensionPixelSize(R.dimen.x24))
        mRecyclerView?.addItemDecoration(divider)
        mRefreshLayout?.setOnRefreshLoadMoreListener(this)
    }

    private fun markMessageRead(uuid: String, time: Long) {
        // Runs on the thread pool. The message is looked up by its Uuid column, and if no row
        // matches, nothing else happens.
        ThreadPool.init().execute {
            Services.getMessageService().queryFirst(MessageEntity::class.java, "where " + MessageEntityDao.Properties.Uuid.columnName + " =? ", uuid)?.let {
                it.isNew = false
                Services.getMessageService().update(it)
                val notificationManager = NotificationManagerCompat.from(this)
                // The notification id is the message time cut to its low 32 bits, e.g.
                // 4294967297L.toInt() is 1. The poster must have used the same conversion.
                notificationManager.cancel((time.toInt()))// 状态栏通知
                EventBusUtils.postAsync(MessageListChangeEvent())
                EventBusUtils.postStickyAsync(NotifyMsgEvent(null, uuid))
            }

        }
    }

    /**
     * Opens the detail page only when the network is available; a null link is passed as an empty
     * url.
     */
    private val onItemClick: (Int, HealthCardRecordEntity) -> Unit = { _, data ->
        if(NetWorkUtils.isAvailable(this)) {
            startActivity(HealthCardDetailActivity.createIntent(
                    this, data.link ?: "", data.cardId, data.shareId))
        } else {
            ToastUtil.showNetworkErrorMsg()
        }
    }

    /**
     * A null app name or greetings is passed as an empty string, and the numeric card id is turned
     * into text.
     */
    private val onShareClick: (Int, HealthCardRecordEntity) -> Unit = { _, data ->
        shareCard(data.cardId.toString(), data.appName ?: "", data.greetings ?: "")
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        presenter?.requestData(items, BasePresenter.RequestMode.REFRESH)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        presenter?.requestData(items, BasePresenter.RequestMode.LOAD_MORE)
    }

    override fun createPresenter(): HistoryPresenter {
        return HistoryPresenter(this)
    }

    fun shareCard(cardId: String, cardShareName: String, cardGreetings: String) {
        CardContainerActivity.startWithCard(this, cardId, cardShareName, cardGreetings)
        StatsUploader.report(100097)
    }

    /**
     * Load-more result: ends the load-more spinner and appends the page to the adapter.
     */
    override fun addItem(data: HealthCardRecordHistoryEntity) {
        mRefreshLayout?.finishLoadMore()
        data.healthCardRecords?.let {
            adapter?.addDataAndNotify(it)
        }
    }

    /**
     * First-page result: hides loading and puts the records at the front of items. It then builds
     * a new adapter over items with a spacer footer one x40 dimension tall.
     */
    override fun updateItem(data: HealthCardRecordHistoryEntity) {
        hideLoading()
        data.healthCardRecords?.let {
            items.addAll(0, it)
        }
        // The format string takes the share count first, then the browsed count.
        mTvTitleDesc?.text = String.format(getString(R.string.str_how_many_card_your_send), data.shareCount, data.browsedCount)
        adapter = HealthCardAdapter(items, onItemClick, onShareClick)
        mRecyclerView?.adapter = adapter
        adapter?.let {
            val space = Space(this)
            val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, space.resources.getDimensionPixelOffset(R.dimen.x40))
            space.layoutParams = params
            it.addFooterView(space)
        }
        mRefreshLayout?.finishLoadMore()
        // Item decorations are recalculated 10 ms later, after the new adapter has been set, so
        // the spacing is measured against the new rows.
        MainApplication.handler.postDelayed({
            mRecyclerView?.invalidateItemDecorations()
        }, 10)
    }

    /**
     * Only shows a toast when offline. The load-more is always ended as failed.
     */
    override fun onError() {
        if (!NetWorkUtils.isAvailable(this)) {
            ToastUtil.showNetworkErrorMsg()
        }
        mRefreshLayout?.finishLoadMore(false)
    }

    /**
     * Ends the refresh and puts the records at the front of the adapter.
     */
    override fun removeItem(data: HealthCardRecordHistoryEntity) {
        mRefreshLayout?.finishRefresh()
        data.healthCardRecords?.let {
            adapter?.addDataAtFront(it)
        }
    }

    /**
     * Ends only the refresh spinner; load-more state is left as it is.
     */
    override fun onSuccess() {
        mRefreshLayout?.finishRefresh()
    }

    /**
     * Marks the list as having no more data, which stops further load-more calls.
     */
    override fun onFailure() {
        mRefreshLayout?.finishLoadMoreWithNoMoreData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters on every destroy, even if no share event ever led to register in onResume.
        HealthCardNotifier.unregister()
    }

    override fun onResume() {
        super.onResume()
        if (pendingRefresh) {
            // The flag is cleared before registering, so a later resume without a new event does
            // nothing.
            pendingRefresh = false
            HealthCardNotifier.register()
            AwardService.start(MainApplication.getApplication())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun showShareButton(event: ShareCompleteToRefreshEvent){
        if (!isFinishing){
            showLoading()
            presenter?.requestData(items, BasePresenter.RequestMode.FIRST)
        }
        pendingRefresh = true
        HealthCardNotifier.show(this)
    }
}
