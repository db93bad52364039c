/*
 * Shows the signed-in user's membership header and a paged carousel of equity goods, and lets the
 * user buy the selected good or open code redemption. initView wires the views and lists, then
 * initData asks the presenter to load; the presenter answers through showDetail, which fills the
 * carousel and selects index 0. Each selection goes through dispatchSelection to the presenter,
 * whose showGoodInfoDialog callback fills the description and service lists and sets canSubmit.
 * currentPage and detail, written by the page listener and showDetail, are read by the submit
 * click to pick the good to pay for. EventBus payment and exchange events and the showRedeemResult
 * callback update the cached user and reload.
 */
package com.ralnevex.main.function.settings.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.ImageLoader
import app.assistant.bridge.ConfigCache
import app.assistant.bridge.PayManager
import app.card.bundle.VipServiceCache
import adapter.EquityDescAdapter
import adapter.EquityServiceAdapter
import adapter.SelectEquitiesAdapter
import app.settings.dialog.LevelChangeDialog
import app.settings.dialog.LevelUpdateDialog
import app.exchange.entity.ActivateExchangeEntity
import app.exchange.entity.EquitiesDetail
import app.exchange.entity.GoodContent
import app.exchange.entity.GoodInfo
import app.presenter.settings.GoodsDetailPresenter
import app.presenter.settings.GoodsDetailView
import app.core.recycler.RecyclerAttacher
import app.core.recycler.ScrollUtils
import app.stats.upload.StatsUploader
import com.ralnevex.common.account.User
import com.ralnevex.common.account.UserManager
import com.ralnevex.common.base.activity.BaseActivity
import com.ralnevex.common.wxapi.event.WXPaySuccessEvent
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.settings.entity.PopPanel
import com.ralnevex.main.function.settings.event.AliPaySuccessEvent
import com.ralnevex.main.function.settings.event.ExchangeSuccess
import com.ralnevex.utils.date.TimeUtils
import com.ralnevex.utils.sp.SPUtils
import com.ralnevex.vplm.ScaleLayoutManager
import com.ralnevex.vplm.ViewPagerLayoutManager
import androidx.core.view.isGone
import kotterknife.bindOptionalView
import kotterknife.bindView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 权益中心
 */
class EquitiesCenterActivity : BaseActivity<GoodsDetailPresenter>(), GoodsDetailView, View.OnClickListener {

    /**
     * Colour resource handed to the base class through getStatusBarColor.
     */
    private val statusBarColor: Int = R.color.color_status_bar

    override fun getStatusBarColor(): Int {
        return statusBarColor
    }

    override fun isTranslucentStatus(): Boolean {
        return true
    }

    /**
     * Views bound with bindOptionalView are nullable, so every use below goes through a safe call
     * and does nothing when the layout lacks the id.
     */
    val mTvTitle: TextView?
            by bindOptionalView(R.id.tv_title)
    val mLlBackLeft: LinearLayout?
            by bindOptionalView(R.id.ll_back_left)

    val mIvHead: ImageView?
            by bindOptionalView(R.id.iv_icon)
    val mTvName: TextView?
            by bindOptionalView(R.id.tv_name)
    val mTvLevel: TextView?
            by bindOptionalView(R.id.tv_level)
    val mTvLevelEndTime: TextView?
            by bindOptionalView(R.id.tv_level_end_time)

    val mTvEquities: TextView?
            by bindOptionalView(R.id.tv_equities)

    val mRecyclerView: RecyclerView?
            by bindOptionalView(R.id.recyclerView)

    val mRecyclerViewDesc: RecyclerView?
            by bindOptionalView(R.id.recyclerViewDesc)

    val mRecyclerViewContent: RecyclerView?
            by bindOptionalView(R.id.recyclerViewContent)

    val mTvSubmit: TextView?
            by bindOptionalView(R.id.tv_submit)

    /**
     * Bound with bindView rather than bindOptionalView because getContentView returns it as a
     * non-null View, so the layout must contain R.id.nsv.
     */
    val mNSV: NestedScrollView
            by bindView(R.id.nsv)

    /**
     *  创建 Presenter
     *
     *  @return  presenter
     */
    override fun createPresenter(): GoodsDetailPresenter {
        // The presenter receives this activity as its view and reports back through showDetail,
        // showGoodInfoDialog and showRedeemResult.
        return GoodsDetailPresenter(this)
    }

    /**
     *  获取可滚动控件
     *
     *  @return  View
     */
    override fun getContentView(): View {
        return mNSV
    }

    /**
     *  获取布局
     *
     *  @return  layoutId
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_equities_center
    }

    /**
     *  初始化 View
     */
    override fun initView() {
        // Prepares the WeChat API before the submit button can open the pay dialog.
        PayManager.shared.initWxApi()
        mTvTitle?.text = getString(R.string.equities_center)
        mLlBackLeft?.let {
            it.isGone = false
        }
        mLlBackLeft?.setOnClickListener(this)
        mTvEquities?.setOnClickListener(this)
        mTvSubmit?.setOnClickListener(this)
        // The header is filled from the locally cached user straight away, without waiting for the
        // presenter's load.
        refreshUserInfo()
        initRecyclerView()
    }

    /**
     *  获取数据
     *
     *  @param   savedInstanceState
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Starts the load that ends in showDetail; exchangeSuccess calls this again to reload
        // after a redemption.
        presenter?.start()
    }

    /**
     * Kept so onClick can look up the good id and name at currentPage.
     */
    var detail: EquitiesDetail? = null

    /**
     *  展示数据
     *
     *  @param   equitiesDetail
     */
    override fun showDetail(equitiesDetail: EquitiesDetail?) {
        this.detail = equitiesDetail
        mTvEquities?.let {
            // The exchange entry is shown only when showExchangeButton is exactly 1; a null detail
            // or any other value hides it.
            it.isGone = equitiesDetail?.showExchangeButton != 1
        }
        // Clearing first keeps a reload, such as the one after exchangeSuccess, from appending the
        // same goods again.
        goodsAdapter.cleanData()
        goodsAdapter.addDataAndNotify(
            equitiesDetail?.goodList
        )
        // 默认选择第一个item
        dispatchSelection(0)
    }

    var loading = false

    /**
     *  展示正在加载状态
     *
     *  @return  true：正在加载
     *           false：没有在加载
     */
    fun isLoading(): Boolean {
        return loading
    }

    /**
     *  页面显示的当前item
     *
     *  @param   position: 当前选择的position
     */
    private fun dispatchSelection(position: Int) = run {
        // Only negative positions are rejected; the upper bound is left to goodsAdapter.getItem.
        if (position < 0) return@run
        val entity = goodsAdapter.getItem(position)
        // The presenter works out what to show for this good and calls back showGoodInfoDialog.
        presenter?.showGoodInfo(entity, position)
    }


    override fun showGoodInfoDialog(
        goodInfo: GoodInfo?,
        position: Int,
        scroll: Boolean,
        lastButton: View?
    ) {
        // 1、展示详情
        descAdapter = goodInfo?.extData?.goodDesc?.let {
            // When goodDesc is null the adapter becomes null, so the description list shows
            // nothing; the same holds for goodContentList below.
            EquityDescAdapter(it)
        }
        mRecyclerViewDesc?.adapter = descAdapter

        contentAdapter = goodInfo?.extData?.goodContentList?.let {
            EquityServiceAdapter(it)
        }
        mRecyclerViewContent?.adapter = contentAdapter
        // 2、设置按钮点击能力
        if (goodInfo?.canBuy == 1) {
            canSubmit = true
            mTvSubmit?.background =
                ContextCompat.getDrawable(this, R.drawable.bg_btn_gradient_1de5e2_b588f7)
        } else {
            canSubmit = false
            mTvSubmit?.background =
                ContextCompat.getDrawable(this, R.drawable.bg_b0b0b0_50round)
        }
        // 滑动viewpager
        if (scroll) {
            // A given button view is scrolled into sight; otherwise the layout manager scrolls to
            // the position index.
            if (lastButton != null) {
                ScrollUtils.scrollToView(mRecyclerView, lastButton)
            } else {
                goodsLayoutManager.scrollToPosition(position)
            }
        }
    }

    /**
     * Gates the submit click; set only in showGoodInfoDialog.
     */
    private var canSubmit = false

    /**
     * Updated by onPageSelected and used as an index into detail.goodList, so it must be a valid
     * index of that list when submit is tapped.
     */
    var currentPage = 0

    private val goodsList: MutableList<GoodInfo> = mutableListOf()
    private val descList: ArrayList<String> = arrayListOf()
    private val contentList: ArrayList<GoodContent> = arrayListOf()
    /**
     * Adapters start on empty lists; initRecyclerView rebuilds the desc and content adapters on
     * the same lists, and showGoodInfoDialog later replaces them.
     */
    private val goodsAdapter = SelectEquitiesAdapter(goodsList)
    private var descAdapter: EquityDescAdapter? = EquityDescAdapter(descList)
    private var contentAdapter: EquityServiceAdapter? = EquityServiceAdapter(contentList)
    /**
     * The carousel layout manager is built with the application context so it can be created as a
     * field, before the activity has a usable context.
     */
    private val goodsLayoutManager =
        ScaleLayoutManager(
            MainApplication.getApplication(),
            MainApplication.getApplication().resources.getDimension(
                R.dimen.x1
            ).toInt(), 0
        ).apply {
            setMinScale(0.81627905f)
        }

    // 会员升级弹窗
    var popPanel: PopPanel? = null

    /**
     *  初始化列表
     */
    private fun initRecyclerView() {
        // 介绍内容列表
        val descLayoutManager = LinearLayoutManager(this)
        descLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerViewDesc?.layoutManager = descLayoutManager
        mRecyclerViewDesc?.setHasFixedSize(true)
        descAdapter = EquityDescAdapter(descList)
        mRecyclerViewDesc?.adapter = descAdapter
        // 服务内容列表
        val contentLayoutManager = LinearLayoutManager(this)
        contentLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRecyclerViewContent?.layoutManager = contentLayoutManager
        mRecyclerViewContent?.setHasFixedSize(true)
        contentAdapter = EquityServiceAdapter(contentList)
        mRecyclerViewContent?.adapter = contentAdapter
        // 权益列表
        mRecyclerView?.layoutManager = goodsLayoutManager
        mRecyclerView?.adapter = goodsAdapter
        // A tapped item goes to showGoodInfoAt with the clicked view, rather than through
        // dispatchSelection.
        goodsAdapter.setOnItemClickListener { view, entity, position ->
            presenter?.showGoodInfoAt(view, entity, position)
        }
        RecyclerAttacher().attach(mRecyclerView)

        goodsLayoutManager.setOnPageChangeListener(object :
            ViewPagerLayoutManager.OnPageChangeListener {
            override fun onPageSelected(position: Int) = run {
                // currentPage is stored before dispatching so the submit button acts on the page
                // now shown.
                currentPage = position
                dispatchSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) =
                run {
                    // Runs on every scroll callback, so during one drag the presenter may be asked
                    // for the same position many times.
                    dispatchSelection(goodsLayoutManager.currentPosition)
                }
        })
    }

    override fun onClick(v: View?) {
        // Branches by comparing the clicked view with each bound view.
        when (v) {
            mLlBackLeft -> finish()
            mTvEquities -> {
                ActivateExchangeActivity.Launcher.start(this)
                StatsUploader.report(
                    200003
                )
            }
            mTvSubmit -> {
                // Taps on a grey, unbuyable good do nothing and report no event.
                if (!canSubmit) return
                val itemId =
                    detail?.goodList?.get(currentPage)?.goodId
                // The pay dialog opens only when the good has an id; the event below is reported
                // either way.
                itemId?.let {
                    PayManager.shared.showPayDialog(it, this, this)
                }
                StatsUploader.reportWithExtra(
                    200002,
                    mapOf(
                        "goodName" to detail?.goodList?.get(currentPage)?.goodName
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Writes the new activation info into the cached user, refreshes the header, saves VIP
     * services and refreshes configs when cleanConfigs is not empty, then picks which level
     * dialogs to show.
     */
    override fun showRedeemResult(activateExchangeEntity: ActivateExchangeEntity?) {
        // 配置更新
        val userInfo: User = UserManager.getUser()
        activateExchangeEntity?.activateInfo?.let {
            userInfo.activateInfo = it
        }
        refreshUserInfo()
        activateExchangeEntity?.activateInfo?.vipServices?.let { vipServiceList ->
            VipServiceCache.saveVipServices(vipServiceList)
        }

        if (activateExchangeEntity?.cleanConfigs?.isNotEmpty() == true) {
            ConfigCache.refreshConfigs(activateExchangeEntity.cleanConfigs)
        }

        when {
            // With more than one panel, each type-1 panel opens a level-change dialog and every
            // other panel overwrites popPanel, so the last one wins. For example, [type 1, type 2]
            // shows the change dialog now and the type-2 update dialog once the change callback
            // runs, as popPanel is read only in that callback.
            activateExchangeEntity?.popPanels?.size ?: 0 > 1 -> {
                activateExchangeEntity?.popPanels?.forEach {
                    when (it.type) {
                        1 -> {
                            LevelChangeDialog.show(this, it) {
                                popPanel?.let { it2 ->
                                    LevelUpdateDialog.show(this, it2) {}
                                }
                            }
                        }
                        else -> {
                            popPanel = it
                        }
                    }

                }
            }
            // A single type-1 panel shows the change dialog; popPanel is whatever an earlier
            // result left, possibly null, and no update dialog follows when it is null.
            activateExchangeEntity?.popPanels?.getOrNull(0)?.type == 1 -> {
                LevelChangeDialog.show(this, activateExchangeEntity.popPanels!![0]) {
                    popPanel?.let { it2 ->
                        LevelUpdateDialog.show(this, it2) {}
                    }
                }
            }
            else -> {
                // Otherwise the first panel, if any, is shown as an update dialog; a null or empty
                // list shows nothing.
                activateExchangeEntity?.popPanels?.getOrNull(0)?.let {
                    LevelUpdateDialog.show(this, it) {}
                }
            }
        }

    }

    private fun refreshUserInfo() {
        val userInfo: User = UserManager.getUser()
        val head = userInfo.head
        // Only URLs ending in .png, .PNG, .jpg or .JPG are loaded; "a.jpeg" or "a.Png" falls
        // through to the sex-based default icon.
        if (!TextUtils.isEmpty(head) && (head!!.endsWith(".png") ||
                    head.endsWith(".PNG") || head.endsWith(".jpg") ||
                    head.endsWith(".JPG"))
        ) {
            ImageLoader.load(
                MainApplication.getApplication(), head,
                R.mipmap.my_icon_def, R.mipmap.my_icon_def,
                mIvHead
            )
        } else {
            if (TextUtils.equals(
                    userInfo.sex, "M"
                )
            ) {
                mIvHead?.setImageResource(R.mipmap.icon_userdefault_male_big)
            } else if (TextUtils.equals(
                    userInfo.sex, "F"
                )
            ) {
                mIvHead?.setImageResource(R.mipmap.icon_userdefault_female_big)
            } else {
                mIvHead?.setImageResource(R.mipmap.my_icon_def)
            }
        }
        val name = userInfo.name
        if (name.isNullOrEmpty()) {
            mTvName?.text = getString(R.string.unfilled_data)
        } else {
            mTvName?.text = name
        }
        // levelEndTime is a string of milliseconds passed to toLong, so a non-numeric value throws
        // NumberFormatException.
        if (userInfo.activateInfo?.levelEndTime?.isNotEmpty() == true) {
            mTvLevelEndTime?.let { it.isGone = false }
            val levelEndTime = userInfo.activateInfo?.levelEndTime?.let {
                TimeUtils.milliseconds2String(
                    it.toLong(),
                    TimeUtils.EN_YYYY_MM_DD_SDF.get()
                )
            }
            mTvLevelEndTime?.text =
                getString(R.string.equities_time_end, levelEndTime)
        } else {
            mTvLevelEndTime?.let { it.isGone = true }
        }
        // The status check below can override this text: status 0 shows the no-equities text even
        // when a level name exists, and status 2 shows the level name in the card_level_name_end
        // format.
        if (userInfo.activateInfo?.levelName?.isNotEmpty() == true) {
            mTvLevel?.let { it.isGone = false }
            mTvLevel?.text =
                getString(R.string.card_level_name, userInfo.activateInfo?.levelName)
        } else {
            mTvLevel?.let { it.isGone = false }
            mTvLevel?.text = getString(R.string.equities_no)
        }
        if (userInfo.activateInfo?.appActivateStatus == 0) {
            mTvLevel?.let { it.isGone = false }
            mTvLevel?.text = getString(R.string.equities_no)
        } else if (userInfo.activateInfo?.appActivateStatus == 2) {
            mTvLevel?.let { it.isGone = false }
            mTvLevel?.text =
                getString(R.string.card_level_name_end, userInfo.activateInfo?.levelName)
        }
    }

    /**
     *  微信支付成功事件
     *
     *  使用 EventBus 进行接收
     *
     *  @param   event: 支付成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wxPaySuccess(event: WXPaySuccessEvent) {
        // Payment success reads the trade number saved under sp_in_trade_no; the default 0 means
        // none is stored and nothing is sent.
        val inTradeNo = SPUtils.getLong("sp_in_trade_no", 0L)
        if (inTradeNo != 0L) {
            presenter?.pay(
                inTradeNo, "WEIXIN_PAY"
            )
        }
    }

    /**
     * 支付宝支付成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun aliPaySuccess(event: AliPaySuccessEvent) {
        val inTradeNo = SPUtils.getLong("sp_in_trade_no", 0L)
        // Same flow as wxPaySuccess, passing the Alipay channel name instead.
        if (inTradeNo != 0L) {
            presenter?.pay(
                inTradeNo, "ALI"
            )
        }
    }

    /**
     * 兑换激活成功
     *
     * @param event 兑换成功事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun exchangeSuccess(event: ExchangeSuccess) {
        // Updates the header from the cached user and reloads goods, since the exchange may have
        // changed the user's level.
        refreshUserInfo()
        presenter?.start()
    }

    companion object Launcher {

        fun launch(context: Context) {
            context.startActivity(Intent(context, EquitiesCenterActivity::class.java))
        }


        /**
         * Adds FLAG_ACTIVITY_NEW_TASK so the activity can be started from a context that is not an
         * activity.
         */
        fun launchNewTask(context: Context) {
            context.startActivity(
                Intent(
                    context, EquitiesCenterActivity::class.java
                ).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }


}
