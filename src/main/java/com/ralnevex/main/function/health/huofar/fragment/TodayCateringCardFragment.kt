/*
 * Shows a health card with today's catering information: three settings rows, a featured lucky
 * food and up to four recommended foods. In onViewReady the fragment records itself as the current
 * card, marks a linked message read if its arguments carry one, and starts the presenter. The
 * presenter answers through showTodayCatering, which keeps the response in cateringData and fills
 * the views. The click handlers that initData wires read that response later to open child cards.
 * The companion's refresh reaches the last shown card through a weak reference and restarts its
 * presenter so it loads again.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.core.common.ui.page.ext.setupPage
import com.ralnevex.utils.net.isNetworkAvailable
import app.dao.Services
import app.health.physique.data.PhysiqueManager
import app.health.card.adapter.LuckyFoodTagAdapter
import app.health.card.adapter.TodayCateringAdapter
import app.health.card.fragment.CateringSettingCardFragment
import app.health.card.fragment.NutritionDetailsCardFragment
import app.health.card.fragment.TodayCateringHabitusSettingFragment
import app.health.huofar.presenter.TodayCateringPresenter
import app.health.huofar.view.TodayCateringView
import app.image.ImageLoader
import com.ralnevex.common.base.init.BrBaseModuleApplication
import com.ralnevex.dao.MessageEntityDao
import com.ralnevex.entity.MessageEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailsItemData
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity
import com.ralnevex.main.function.health.huofar.widget.TodayCateringRatingView
import com.ralnevex.main.function.main.event.MessageListChangeEvent
import com.ralnevex.main.function.main.event.NotifyMsgEvent
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.utils.thread.ThreadPool
import com.ralnevex.widget.dialog.MDialog
import com.ralnevex.widget.flowlayout.TagFlowLayout
import com.ralnevex.widget.layoutmanager.GridLayoutManager
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView
import kotlin.random.Random
import java.lang.ref.WeakReference

/**
 * Acts as both the card fragment and the TodayCateringView that its presenter reports results to.
 */
class TodayCateringCardFragment : BaseJaneCardFragment<TodayCateringPresenter>(), TodayCateringView {

    override fun createPresenter(): TodayCateringPresenter {
        return TodayCateringPresenter(this)
    }

    /**
     * Holds the card's factory methods and argument keys, plus the weak link that refresh uses to
     * find the live card.
     */
    companion object Factory {
        /** The factory as Java callers name it (TodayCateringCardFragment.FACTORY). */
        @JvmField
        val FACTORY: Factory = this

        /**
         * Writes the zoom flag under "is_show_card_anim" into a new Bundle that becomes the
         * fragment's arguments.
         */
        fun newInstance(zoomAnim: Boolean): TodayCateringCardFragment {
            val fragment = TodayCateringCardFragment()
            val bundle = Bundle()
            bundle.putBoolean("is_show_card_anim", zoomAnim)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The caller's bundle replaces the arguments built by the inner call and also gets the
         * flag written into it. When bundle is null the fragment ends with null arguments.
         */
        fun newInstance(bundle: Bundle?, zoomAnim: Boolean): TodayCateringCardFragment {
            val fragment = newInstance(zoomAnim)
            val args = bundle
            args?.putBoolean("is_show_card_anim", zoomAnim)
            fragment.arguments = args
            return fragment
        }

        private const val ANIM_TIME = 1200L

        private const val EXTRA_MSG_UUID = "message_uuid"
        private const val EXTRA_MSG_TIME = "message_time"

        /**
         * onViewReady reads these keys back. The time also serves as the id of the notification
         * that markMessageRead cancels.
         */
        fun createArguments(uuid: String, time: Long): Bundle = bundleOf(
            EXTRA_MSG_UUID to uuid,
            EXTRA_MSG_TIME to time
        )

        // Intentionally does nothing.
        fun prepare() {
        }

        /** The catering card last shown, reloaded by refresh. */
        private var current: WeakReference<TodayCateringCardFragment>? = null

        /**
         * Loads the catering card again after one of its settings changed, if it is still added;
         * a card shown anew loads in onViewReady anyway.
         */
        @JvmStatic
        fun refresh() {
            // The weak reference keeps the companion from holding a destroyed card alive, and
            // takeIf skips a card that has been detached from its host.
            current?.get()?.takeIf { it.isAdded }?.presenter?.start()
        }
    }

    /**
     * Given to the header through getHeaderAnim. Nothing in this class reassigns it.
     */
    private var cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.TIAOYANG

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim? {
        return cardAnim
    }

    /**
     * Serves as the vary view and as the visible height that the one-shot layout pass compares the
     * content against.
     */
    protected val mContainer: View? by bindOptionalView(R.id.container)

    // ================ header介绍 ==========================
    protected val mIvLuckyFood: ImageView? by bindOptionalView(R.id.iv_lucky_food)

    // ============ content ===================
    protected val mContent: LinearLayout? by bindOptionalView(R.id.content)

    // 1 信息
    protected val mDotInfo: View? by bindOptionalView(R.id.dot_info)
    /**
     * Its text is reset to the same string resource on each showTodayCatering call.
     */
    protected val mTvCateringInfo: TextView? by bindOptionalView(R.id.tv_catering_info)
    protected val mLlInfo: LinearLayout? by bindOptionalView(R.id.ll_info)

    // 2 体质
    protected val mDotHabitus: View? by bindOptionalView(R.id.dot_habitus)
    protected val mLlHabitus: LinearLayout? by bindOptionalView(R.id.ll_habitus)

    // 2.1 未测体质
    protected val mLlHabitusNo: LinearLayout? by bindOptionalView(R.id.ll_habitus_no)

    // 3 自定义偏好
    protected val mDotCustom: View? by bindOptionalView(R.id.dot_custom)
    protected val mLlCustom: LinearLayout? by bindOptionalView(R.id.ll_custom)

    // ================ 幸运食物 ==========================
    protected val mTitleLuckyFood: TextView? by bindOptionalView(R.id.title_lucky_food)
    /**
     * A spacer whose height the layout pass in initData may shrink to absorb a small overflow.
     */
    protected val mBottomPadding: Space? by bindOptionalView(R.id.bottom_padding)
    protected val mRatingLuckyFood: TodayCateringRatingView? by bindOptionalView(R.id.rating_lucky_food)
    protected val mFlowLuckyFood: TagFlowLayout? by bindOptionalView(R.id.flow_lucky_food)

    // ================ 猜你喜欢 ==========================
    protected val mRecyclerView: RecyclerView? by bindOptionalView(R.id.recyclerView)

    // 猜你喜欢Adapter
    private val adapter = TodayCateringAdapter {
        // Only food items open the nutrition page. Taps on any other item type do nothing.
        if (it is NutritionDetailsItemData.FoodData) {
            openFoodDetail(it)
        }
    }

    // 大卡查询数据
    private var cateringData: TodayCateringResponseEntity? = null

    override fun getContainerLayoutId(): Int = R.layout.fragment_today_catering

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle? {
        return maker.ringPalette.ringCaring
    }

    override fun onViewReady() {
        super.onViewReady()
        // Set on each view creation so refresh targets the most recently shown card.
        current = WeakReference(this)
        setupPage(this)
        // A missing time defaults to 0, and an empty uuid skips marking entirely.
        arguments?.getString(EXTRA_MSG_UUID)?.let { uuid ->
            arguments?.getLong(EXTRA_MSG_TIME, 0L)?.let { time ->
                if (uuid.isNotEmpty()) {
                    markMessageRead(uuid, time)
                }
            }
        }
        presenter?.start()
    }

    /**
     * Sets the title and description again each time the card starts.
     */
    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitleRes(R.string.today_catering_title)
        setContentRes(R.string.today_catering_desc)
    }

    override fun initData() {
        super.initData()
        setTitleRes(R.string.today_catering_title)
        setContentRes(R.string.today_catering_desc)
        // Shows the description as a toast as well as in the header.
        showToastRes(R.string.today_catering_desc)

        mLlInfo?.setOnClickListener {
            openChild(TodayCateringInfoSettingCardFragment.newInstance(), false)
        }
        startBounceAnimation(mLlInfo)

        // 体质判断
        val config = PhysiqueManager.getInstance()
        val myPhysique = config.physique
        mLlHabitusNo?.visibility = if (myPhysique == null || myPhysique.flag == 2 || myPhysique.name.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        mLlHabitusNo?.setOnClickListener {
            if (ClickUtil.isClick()) {
                showNoHabitusDialog()
            }
        }
        startBounceAnimation(mLlHabitusNo)

        mLlHabitus?.visibility = if (myPhysique == null || myPhysique.flag == 2 || myPhysique.name.isNullOrEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        mLlHabitus?.setOnClickListener {
            if (ClickUtil.isClick()) {
                // Passes true when habitusInfoStatus is 0, the same condition that shows
                // mDotHabitus. Before any data arrives, null == 0 gives false.
                openChild(TodayCateringHabitusSettingFragment.newInstance(cateringData?.habitusInfoStatus == 0), false)
            }
        }
        startBounceAnimation(mLlHabitus)

        mLlCustom?.setOnClickListener {
            if (ClickUtil.isClick()) {
                // Same rule as the habitus row, using customInfoStatus.
                openChild(CateringSettingCardFragment.create(cateringData?.customInfoStatus == 0), false)
            }
        }
        startBounceAnimation(mLlCustom)

        // Two columns, and showTodayCatering passes at most four items, so the list fills no more
        // than two rows.
        mRecyclerView?.layoutManager = GridLayoutManager(context, 2)
        mRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val layoutParams = view.layoutParams as RecyclerView.LayoutParams
                // The position can be RecyclerView.NO_POSITION for a view being removed. The
                // adapter receives it unchanged.
                val position = layoutParams.viewAdapterPosition
                adapter.applyItemOffsets(outRect, position)
            }
        })
        mRecyclerView?.setHasFixedSize(true)
        // With nested scrolling off, the list moves with the outer scrolling page instead of
        // scrolling by itself.
        mRecyclerView?.isNestedScrollingEnabled = false
        mRecyclerView?.adapter = adapter

        mBottomPadding?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself first, so the adjustment runs on the first
                    // layout pass only.
                    mBottomPadding?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    val measuredHeight = mContent?.measuredHeight ?: return
                    val containerHeight = mContainer?.height ?: return
                    // Trims only a small overflow, one below the x50 dimension. For example,
                    // content 1030 and container 1000 give an overflow of 30, so the spacer
                    // shrinks by 30 and the content fits exactly. Larger overflows are left to
                    // scroll.
                    if (measuredHeight - containerHeight > 0
                        && measuredHeight - containerHeight < context!!.resources.getDimension(R.dimen.x50)) {
                        mBottomPadding?.let { padding ->
                            val params = padding.layoutParams as LinearLayout.LayoutParams
                            params.height = params.height - (measuredHeight - containerHeight)
                            padding.layoutParams = params
                        }
                    }
                }
            }
        )
    }

    // 按钮呼吸灯
    private fun startBounceAnimation(view: View?) {
        // Each axis scales from 1.0 up to 1.1 at 40% of the cycle, down to 0.95 at 70%, and back
        // to 1.0.
        val scaleX = PropertyValuesHolder.ofKeyframe(
            "ScaleX",
            Keyframe.ofFloat(0f, 1.0f),
            Keyframe.ofFloat(0.4f, 1.1f),
            Keyframe.ofFloat(0.7f, 0.95f),
            Keyframe.ofFloat(1.0f, 1.0f)
        )
        val scaleY = PropertyValuesHolder.ofKeyframe(
            "ScaleY",
            Keyframe.ofFloat(0.0f, 1.0f),
            Keyframe.ofFloat(0.4f, 1.1f),
            Keyframe.ofFloat(0.7f, 0.95f),
            Keyframe.ofFloat(1.0f, 1.0f)
        )
        val animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
        // The random duration (1200 to under 1800 ms) and start delay (0 to under 1500 ms) keep
        // the rows from pulsing in step.
        animator.duration = Random.nextLong(ANIM_TIME, 1800L)
        animator.repeatCount = ObjectAnimator.INFINITE
        // Repeats forever, reversing direction on each cycle. The animator is not stored, so
        // nothing here stops it.
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.startDelay = Random.nextLong(1500L)
        animator.start()
    }

    override fun getVaryView(): View? {
        return mContainer
    }

    /**
     * Called by the presenter with each load, including reloads triggered through refresh.
     */
    override fun showTodayCatering(caterInfo: TodayCateringResponseEntity) {
        cateringData = caterInfo

        // 更新配置
        mDotInfo?.isVisible = caterInfo.baseInfoStatus == 0
        mTvCateringInfo?.text = getString(R.string.today_catering_info_title)

        // 体质
        mDotHabitus?.isVisible = caterInfo.habitusInfoStatus == 0

        // 自定义偏好
        mDotCustom?.isVisible = caterInfo.customInfoStatus == 0

        // 幸运食物
        caterInfo.luckyFood?.also { match ->
            mTitleLuckyFood?.text = getString(R.string.today_catering_lucky_food) + " · " + match.name
            // A missing star count shows as zero stars.
            mRatingLuckyFood?.setRating(match.star ?: 0)
            ImageLoader.load(
                match.img,
                R.mipmap.icon_def_circular,
                R.mipmap.icon_def_circular,
                mIvLuckyFood
            )

            mIvLuckyFood?.setOnClickListener {
                openFoodDetail(match)
            }
            // A null tag list becomes an empty flow instead of leaving the old adapter.
            mFlowLuckyFood?.setAdapter(
                LuckyFoodTagAdapter(match.tagNameList ?: emptyList())
            )
        }

        // 猜你喜欢
        caterInfo.recommendFoodList?.also { list ->
            adapter.setItems(list.take(4))
        }
    }

    // 进入营养百科页
    private fun openFoodDetail(item: NutritionDetailsItemData.ContentListData) {
        // The nutrition page is opened only with a network connection. Items without an id are
        // ignored silently.
        if (isNetworkAvailable(BrBaseModuleApplication.sApplication)) {
            item.id?.also { id ->
                val fragment = NutritionDetailsCardFragment.newInstance(1, id)
                openChild(fragment, false)
            }
        } else {
            ToastUtil.showNetworkErrorMsg()
        }
    }

    // 未测体质提示
    private fun showNoHabitusDialog() {
        // A confirm dialog without a title. Cancel only closes it, and OK opens the physique
        // selection card.
        val dialog = MDialog.Builder(activity)
            .setType(MDialog.DIALOGTYPE_CONFIRM)
            .setTitleVisible(View.GONE)
            .setMessage(getString(R.string.today_catering_habitus_no_tip))
            .setCancelStr(getString(R.string.br_cancel))
            .setOKStr(getString(R.string.today_catering_habitus_go_test))
            .negativeListener(View.OnClickListener { })
            .positiveListener(View.OnClickListener {
                openChild(SelectPhysiqueCardFragment.create(100, true))
            })
            .build()
        dialog.setCancelable(true)
        dialog.show()
    }

    // 标记为已读
    private fun markMessageRead(uuid: String, time: Long) {
        // Runs the database and notification work off the main thread.
        ThreadPool.init().execute {
            val table = MessageEntityDao.Properties.Uuid.columnName
            val entity = Services.getMessageService()
                .queryFirst(MessageEntity::class.java, "where $table =? ", uuid) as MessageEntity?
            if (entity != null) {
                entity.setIsNew(false)
                Services.getMessageService().update(entity)
            }
            // Cancels the notification whose id is the message time truncated to Int. This call
            // and the two events run even when no stored message matched.
            NotificationManagerCompat.from(MainApplication.getApplication()).cancel(time.toInt())
            // The sticky event carries the uuid for late subscribers. The second event asks
            // message lists to reload.
            EventBusUtils.postStickyAsync(NotifyMsgEvent(null, uuid))
            EventBusUtils.postAsync(MessageListChangeEvent())
        }
    }
}
