/*
 * Shows a paged list of share-trace entries for one share id, with pull-to-refresh and load-more
 * driven by SmartRefreshLayout. CardListPresenter fetches data and calls back through the
 * ProgressLoadView methods: updateItem builds the adapter, addItem appends a page, removeItem
 * prepends refreshed entries and onProgress shows the view count. updateItem and addItem keep a
 * placeholder from ShareTraceFactory.empty() as the last entry of items. After each data change,
 * updateTailLayout measures the items off-screen and stretches a tail line so that a short list
 * still fills the screen.
 */
package com.ralnevex.main.function.aicards.healthknowledge.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.base.presenter.BasePresenter
import com.ralnevex.common.base.util.StatusBarHelper
import com.ralnevex.main.R
import app.watched.card.WatchedCardAdapter
import app.healthcard.model.HealthCardShareTraceEntity
import app.pelmetra.share.presenter.CardListPresenter
import app.service.view.ProgressLoadView
import com.ralnevex.main.function.main.widget.ActivityHeaderView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.BgBubbleView
import com.ralnevex.widget.toast.ToastUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import kotterknife.bindOptionalView

import kotlin.properties.Delegates

/**
 * Lists who viewed a shared health card.
 */
class WhoWatchedMyHealthCardActivity:BaseActivity<CardListPresenter>(),
    ProgressLoadView<List<HealthCardShareTraceEntity>>, OnRefreshLoadMoreListener {

    /**
     * Backing list for the adapter; refresh and load-more requests hand this same list to the
     * presenter.
     */
    val items = mutableListOf<HealthCardShareTraceEntity>()

    private val mRecyclerView: RecyclerView? by bindOptionalView(R.id.recyclerView)
    private val mRefreshLayout: SmartRefreshLayout? by bindOptionalView(R.id.refreshLayout)
    private val mRlLoadingTarget: RelativeLayout? by bindOptionalView(R.id.rlLoadingTarget)
    private val mAhvHeader: ActivityHeaderView? by bindOptionalView(R.id.ahv_header)
    private val mTvWatchCount: TextView? by bindOptionalView(R.id.tv_watch_count)
    private val mBgBubbleView: BgBubbleView? by bindOptionalView(R.id.bg_bubble_view)
    private val mViewLine: View? by bindOptionalView(R.id.v_line)

    /**
     * Reading this before updateItem has run throws IllegalStateException. addItem and removeItem
     * only touch it when items is non-empty, which happens only after updateItem.
     */
    private var mAdapter: WatchedCardAdapter by Delegates.notNull()

    /**
     * Stays -1 when the launching intent carries no share_id extra.
     */
    private var shareId: Long = -1

    /** 生成页面跳转意图. */
    companion object Launcher {
        /**
         * Both ids go into the intent, but initData reads back only share_id.
         */
        fun createIntent(activity: Activity, cardId: Long, shareId: Long): Intent {
            val intent = Intent(activity, WhoWatchedMyHealthCardActivity::class.java)
            intent.putExtra("card_id", cardId)
            intent.putExtra("share_id", shareId)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_who_watched_my_card
    }

    override fun initView() {
        mRefreshLayout?.setEnableRefresh(true)
        mRefreshLayout?.setEnableLoadMore(true)
        mRefreshLayout?.setEnableAutoLoadMore(true)
        mBgBubbleView?.showBubbleBgView()
        mAhvHeader?.setTitle(getString(R.string.str_who_watch_your_card))
        mAhvHeader?.setBackListener(object : ActivityHeaderView.OnBackClickListener {
            override fun back() {
                finish()
            }
        })
        mRefreshLayout?.setOnRefreshLoadMoreListener(this@WhoWatchedMyHealthCardActivity)
        mRecyclerView?.layoutManager = LinearLayoutManager(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        StatusBarHelper.showStatusBarForLight(this)
        shareId = intent.getLongExtra("share_id", -1)
        presenter?.run {
            // The first request gets a new empty list, while refresh and load-more pass the live
            // items list.
            requestData(mutableListOf(),BasePresenter.RequestMode.FIRST,shareId)
        }
    }

    override fun onError() {
        // The toast appears only when the network is down. Both indicators are finished as failed,
        // because either a refresh or a load-more may be running.
        if (NetWorkUtils.isAvailable(this) == false) {
            ToastUtil.showNetworkErrorMsg()
        }
        mRefreshLayout?.finishRefresh(false)
        mRefreshLayout?.finishLoadMore(false)
    }

    override fun onSuccess() {
        mRefreshLayout?.finishRefresh()
    }

    override fun onFailure() {
        // Marks the footer as having no more data, which stops further load-more requests.
        mRefreshLayout?.finishLoadMoreWithNoMoreData()
    }

    override fun getContentView(): View? {
        return mRlLoadingTarget
    }

    override fun onProgress(count: Long) {
        mTvWatchCount?.run {
            // Inside run, getString resolves to the Activity's method, because TextView has none.
            val mStr = getString(R.string.health_card_watch_count)
            var format = String.format(mStr,count)
            text = format
        }
    }

    override fun addItem(data: List<HealthCardShareTraceEntity>?) {
        mRefreshLayout?.finishLoadMore()
        data?.run {
            // A non-empty list already ends with the placeholder. For example, items [a, b, P]
            // plus page [c] becomes [a, b, c, P].
            if (items.isNotEmpty()) {
                // Drop the trailing placeholder, append the page, then put the placeholder back
                items.removeAt(items.size - 1)
                items.addAll(this)
                items.add(HealthCardShareTraceEntity.ShareTraceFactory.empty())
                mAdapter.notifyDataSetChanged()
            } else {
                // When the first page arrives through this path, the adapter is built from
                // scratch.
                updateItem(this)
            }
            updateTailLayout()
        }
    }

    override fun updateItem(data: List<HealthCardShareTraceEntity>) {
        hideLoading()
        // Inserting at 0 leaves any existing entries after the new data. A new adapter is created
        // and attached on every call.
        items.addAll(0, data)
        items.add(HealthCardShareTraceEntity.ShareTraceFactory.empty())
        mAdapter = WatchedCardAdapter(items)
        mRecyclerView?.adapter = mAdapter
        mRefreshLayout?.finishRefresh()
        updateTailLayout()
    }

    override fun removeItem(data: List<HealthCardShareTraceEntity>?) {
        mRefreshLayout?.finishRefresh()
        data?.run {
            // A refreshed batch is prepended to an existing list; an empty list is built the same
            // way as a first load.
            if (items.isEmpty()) updateItem(this) else mAdapter.prependDataAndNotify(this)
            updateTailLayout()
        }
    }

    /** Stretches the tail line so that a short list still fills the RecyclerView's height. */
    private fun updateTailLayout() {
        // Posting defers the work until after layout, so the RecyclerView's height is known.
        mViewLine?.post {
            val viewLine = mViewLine
            if (viewLine != null) {
                var layoutParams = viewLine.layoutParams as RelativeLayout.LayoutParams
                mRecyclerView?.run {
                    // For example, with content 600, RecyclerView height 1000 and tail 150, the
                    // line becomes 850 tall. When the content is taller than the view, the line
                    // keeps its current height.
                    if (totalHeight() <= height) layoutParams.height = height - tailHeight()
                }

                viewLine.layoutParams = layoutParams
            }
        }
    }

    /** Height of the last two items, margins included. */
    private fun RecyclerView.tailHeight():Int {
        val adapter = this.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        val recycledViewPool = this.recycledViewPool
        val parentWidth = width - paddingLeft - paddingRight
        var totalHeight = 0
        adapter?.run {
            val childCount = adapter.itemCount
            // Covers the last two adapter positions, which are the last real entry and the
            // trailing placeholder.
            for (i in (childCount - 2)..(childCount - 1)) {
                val type = getItemViewType(i)
                // Takes a holder from the pool or creates one; it goes back into the pool at the
                // end of the loop, so the pool is not drained.
                val viewHolder = recycledViewPool.getRecycledView(type) ?: createViewHolder(this@tailHeight, type)
                onBindViewHolder(viewHolder, i)
                val itemView = viewHolder.itemView
                // The width is fixed to the padded content width and the height is unconstrained,
                // so the item reports its natural height.
                itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                itemView.layout(0, 0, itemView.measuredWidth, itemView.measuredHeight)

                val marginLayoutParams = viewHolder.itemView.layoutParams
                // Items whose layout params are not RecyclerView.LayoutParams add nothing to the
                // total.
                if (marginLayoutParams is RecyclerView.LayoutParams) {
                    val totalMargin = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin
                    // A fixed layout height larger than the measured height wins. MATCH_PARENT and
                    // WRAP_CONTENT are negative constants, so for them the measured height is
                    // used.
                    val viewHeight = viewHolder.itemView.measuredHeight.coerceAtLeast(marginLayoutParams.height)
                    totalHeight += (totalMargin + viewHeight)
                }
                recycledViewPool.putRecycledView(viewHolder)
            }
        }
        return totalHeight
    }

    /**
     * Sums every item's height plus its vertical margins, using the same rule as tailHeight.
     */
    private fun RecyclerView.totalHeight() :Int {
        var resultHeight = 0
        forEachViewHolder(this) { viewHolder ->
            val marginLayoutParams = viewHolder.itemView.layoutParams
            if (marginLayoutParams is RecyclerView.LayoutParams) {
                resultHeight += viewHolder.itemView.measuredHeight.coerceAtLeast(marginLayoutParams.height) +
                             marginLayoutParams.topMargin +
                             marginLayoutParams.bottomMargin
            }
        }
        return resultHeight
    }

    /** Measure rv's [RecyclerView.ViewHolder] in every position. */
    private fun forEachViewHolder(recyclerView:RecyclerView, callback: (RecyclerView.ViewHolder) -> Unit) {
        val adapter = recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
        val recycledViewPool = recyclerView.recycledViewPool
        val parentWidth = recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
        adapter?.run {
            // Binds and measures every position, so the cost grows with the number of items on
            // each tail update.
            for (i in 0 until adapter.itemCount) {
                val type = getItemViewType(i)
                val viewHolder = recycledViewPool.getRecycledView(type) ?: createViewHolder(recyclerView, type)
                onBindViewHolder(viewHolder, i)
                val itemView = viewHolder.itemView
                itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                itemView.layout(0, 0, itemView.measuredWidth, itemView.measuredHeight)
                // The callback runs after measure and layout, so measuredHeight is valid inside
                // it.
                callback(viewHolder)
                recycledViewPool.putRecycledView(viewHolder)
            }
        }
    }

    override fun onLoadMore(refreshlayout:RefreshLayout) {
        presenter?.run {
            // Reuses the current shareId, which was read once in initData.
            requestData(items,BasePresenter.RequestMode.LOAD_MORE,shareId )
        }
    }

    override fun onRefresh(refreshlayout:RefreshLayout) {
        presenter?.run{
            requestData(items,BasePresenter.RequestMode.REFRESH,shareId)
        }
    }

    override fun createPresenter(): CardListPresenter {
        return CardListPresenter(this)
    }

    override fun getStatusBarColor(): Int {
        // A transparent status bar lets the bubble background show behind it.
        return android.R.color.transparent
    }

    override fun isToolbarEnabled(): Boolean {
        // The toolbar is disabled because ActivityHeaderView supplies the title and back button.
        return false
    }
}
