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
     * Shared with the adapter, which reads this same list; it is only ever appended to.
     */
    private val moneyList = ArrayList<WeChatMoneyHistory>()
    private var layoutManager: LinearLayoutManager? = null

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
                        // With no records there is no cursor id, so nothing is requested.
                        if (moneyList.isEmpty() || moneyList.size <= 0) return
                        val id = moneyList[moneyList.size - 1].recordId
                        presenter?.loadList(id, "UP")
                        mRefreshLayoutWeChat?.finishLoadMoreWithNoMoreData()
                    }
                }, 1000)
            }

            // Uses the first record's id with "DOWN"; an empty list sends no request.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (moneyList.size > 0) {
                    val id = moneyList[0].recordId
                    presenter?.loadList(id, "DOWN")
                }
            }
        })
    }

    /**
     * Loaded records are always added at the end of the list, whichever direction was requested.
     */
    override fun onListLoaded(listMoney: List<WeChatMoneyHistory>) {
        if (!listMoney.isEmpty()) {
            moneyList.addAll(listMoney)
        }
        // The adapter is notified even for an empty result, so both refresh states are ended every
        // time.
        adapter?.notifyDataSetChanged()
        mRefreshLayoutWeChat?.finishLoadMore()
        mRefreshLayoutWeChat?.finishRefresh()
    }

    override fun createPresenter(): ItemListPresenter = ItemListPresenter(this)
}
