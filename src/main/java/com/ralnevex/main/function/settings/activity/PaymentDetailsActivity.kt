/*
 * Shows a paged list of health coin history records with pull-to-refresh and load-more. The
 * presenter is started in initData, and each result arrives through onDetailLoaded. That callback
 * appends the records to dataList, which the adapter displays, moves pageNum forward and records
 * whether another page exists. A refresh clears the list and asks for page 1. A load-more waits
 * one second, then requests pageNum only when hasMore is set. Each response ends by stopping both
 * the refresh and load-more indicators.
 */
package com.ralnevex.main.function.settings.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotterknife.bindView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import adapter.HealthCoinAdapter
import app.exchange.entity.HealthCoin
import app.exchange.entity.HealthCoinHistory
import app.presenter.settings.ProductListPresenter
import app.ui.callback.DetailCallback

class PaymentDetailsActivity : BaseActivity<ProductListPresenter>(), DetailCallback {

    private val backLayout: LinearLayout by bindView(R.id.ll_back_left)
    private val titleView: TextView by bindView(R.id.tv_title)
    private val recyclerView: RecyclerView by bindView(R.id.rv_payment_Details_list)
    private val refreshLayout: SmartRefreshLayout by bindView(R.id.refreshLayout)
    private var adapter: HealthCoinAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var hasMore = false
    /**
     * The adapter is built over this same list, so items cleared or appended here show up after
     * notifyDataSetChanged.
     */
    private val dataList = ArrayList<HealthCoin>()
    /**
     * Next page to request: it starts at 1 and rises by one per non-empty response, so after pages
     * 1 and 2 arrive it is 3.
     */
    private var pageNum = 1
    private val pageSize = 30

    /**
     * A null or empty response leaves pageNum and hasMore unchanged, but the header is still
     * rebuilt and both indicators are still stopped.
     */
    override fun onDetailLoaded(healthCoinHistory: HealthCoinHistory?) {
        if (healthCoinHistory != null) {
            if ((healthCoinHistory?.dataList?.size ?: 0) > 0) {
                pageNum += 1
                hasMore = healthCoinHistory.haveNextPage
                healthCoinHistory.dataList?.let { dataList.addAll(it) }

                if (!hasMore) {
                    refreshLayout?.finishLoadMoreWithNoMoreData()
                }

            }
        }
        adapter?.notifyDataSetChanged()
        // A fresh header is inflated on every response, with the response's desc as its notice
        // text; for a null response that text is null.
        LayoutInflater.from(this).inflate(R.layout.header_health_coin_history, recyclerView, false).apply {
            val textView = findViewById<TextView>(R.id.tv_notice_text)
            textView.text = healthCoinHistory?.desc
            adapter?.setHeaderView(this, recyclerView)
        }
        // Both finish calls run, so whichever gesture started the request has its indicator
        // stopped.
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }


    override fun initData(savedInstanceState: Bundle?) {
        presenter?.start()
    }

    @SuppressLint("WrongConstant")
    override fun initView() {
        titleView?.setText(getString(R.string.budget_detail))
        backLayout?.setOnClickListener { finish() }
        layoutManager = LinearLayoutManager(this).apply {
            orientation = RecyclerView.VERTICAL
        }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.setHasFixedSize(true)
        adapter = HealthCoinAdapter(dataList, this)
        recyclerView?.adapter = adapter

        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Load more: fetch the next page if there is one
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The hasMore check runs only after the 1000 ms delay, and the request uses
                // pageNum as it is at that moment.
                MainApplication.handler.postDelayed({
                    if (hasMore) {
                        presenter?.loadList(pageNum, pageSize)
                    } else {
                        this@PaymentDetailsActivity.refreshLayout?.finishLoadMoreWithNoMoreData()
                    }
                },1000)
            }

            // Refresh: reset the list and reload from the first page
            override fun onRefresh(refreshLayout: RefreshLayout) {
                dataList.clear()
                pageNum = 1
                // A new adapter is bound over the cleared list before page 1 is requested.
                adapter = HealthCoinAdapter(dataList,this@PaymentDetailsActivity)
                recyclerView?.adapter = adapter
                presenter?.loadList(pageNum,pageSize)
            }
        })
    }


    override fun createPresenter() = ProductListPresenter(this)

    override fun getContentView() = refreshLayout

    override fun getLayoutId() = R.layout.activity_payment_details

}
