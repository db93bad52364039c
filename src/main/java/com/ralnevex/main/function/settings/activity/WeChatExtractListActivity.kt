package com.ralnevex.main.function.settings.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import adapter.WeChatMoneyAdapter
import app.exchange.entity.WeChatMoneyHistory
import app.presenter.settings.ItemListPresenter
import app.ui.callback.ListCallback

import kotterknife.bindOptionalView

/**
 * 微信提现账单
 */
class WeChatExtractListActivity : BaseActivity<ItemListPresenter>(), ListCallback {

    override fun getLayoutId(): Int = R.layout.activity_we_chat_extract_list

    private var adapter: WeChatMoneyAdapter? = null
    /**
     * Shared with the adapter, which reads this same list.
     */
    private val moneyList = ArrayList<WeChatMoneyHistory>()
    private var layoutManager: LinearLayoutManager? = null
    /** Whether the request waited for is a refresh, whose newer records go before the shown ones. */
    private var refreshing = false

    private val mBack: LinearLayout? by bindOptionalView(R.id.ll_back_left)
    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mRvMoneyList: RecyclerView? by bindOptionalView(R.id.rv_we_chat_money_list)
    private val mRefreshLayoutWeChat: SmartRefreshLayout? by bindOptionalView(R.id.refreshLayout_we_chat)
    override fun getContentView(): View? = mRefreshLayoutWeChat

    override fun initData(savedInstanceState: Bundle?) {
        presenter?.start()
    }

    override fun initView() {
        mTvTitle?.text = getString(R.string.we_chat_extract_list)
        mBack?.setOnClickListener { finish() }
        layoutManager = LinearLayoutManager(this)
        layoutManager?.orientation = LinearLayoutManager.VERTICAL
        mRvMoneyList?.layoutManager = layoutManager
        mRvMoneyList?.setHasFixedSize(true)
        adapter = WeChatMoneyAdapter(moneyList)
        mRvMoneyList?.adapter = adapter
        mRefreshLayoutWeChat?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Loads older records after a 1000 ms delay, using the last record's id as the
                // cursor with "UP".
                MainApplication.handler.postDelayed(object : Runnable {
                    override fun run() {
                        // With no records there is no cursor id, so nothing is requested and
                        // there is nothing more to load.
                        if (moneyList.isEmpty() || moneyList.size <= 0) {
                            mRefreshLayoutWeChat?.finishLoadMoreWithNoMoreData()
                            return
                        }
                        val id = moneyList[moneyList.size - 1].recordId
                        refreshing = false
                        presenter?.loadList(id, "UP")
                    }
                }, 1000)
            }

            // Uses the first record's id with "DOWN"; an empty list asks for the first page again.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshing = true
                if (moneyList.size > 0) {
                    val id = moneyList[0].recordId
                    presenter?.loadList(id, "DOWN")
                } else {
                    presenter?.loadList(0, "DOWN")
                }
            }
        })
    }

    /**
     * Newer records from a refresh go before the shown ones; other pages are added at the end.
     */
    override fun onListLoaded(listMoney: List<WeChatMoneyHistory>) {
        if (!listMoney.isEmpty()) {
            moneyList.addAll(if (refreshing) 0 else moneyList.size, listMoney)
        }
        // The adapter is notified even for an empty result, so both refresh states are ended every
        // time.
        adapter?.notifyDataSetChanged()
        mRefreshLayoutWeChat?.finishLoadMore()
        mRefreshLayoutWeChat?.finishRefresh()
    }

    override fun createPresenter(): ItemListPresenter = ItemListPresenter(this)
}
