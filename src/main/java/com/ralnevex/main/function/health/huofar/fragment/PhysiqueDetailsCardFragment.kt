/*
 * Shows the user's body-constitution result as a card. onViewReady loads the stored physique
 * through PhysiqueManager, and renderPhysique fills the header text, the radar chart and the
 * collapsible content sections. Only after that load succeeds are the presenter's food and
 * health-recommendation requests sent; their results arrive in showHabitusFoods and
 * showHealthRecommend and are appended below. Rendering sets isRetestMode, which decides which
 * card the retest buttons open. Each title row holds tags for its body view and its expanded flag,
 * and contentViews lets one expansion collapse the others.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.annotation.SuppressLint
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnevex.common.base.util.StatusBarHelper
import com.ralnevex.common.ext.inflate
import app.media.ShareHelper
import com.ralnevex.main.R
import app.health.physique.data.PhysiqueManager
import app.health.card.adapter.FoodAdapter
import app.health.card.fragment.NutritionDetailsCardFragment
import app.health.card.fragment.PhysiqueTestCardFragment
import app.health.huofar.config.HuofarConfigManager
import com.ralnevex.main.function.health.huofar.entity.FoodEntity
import com.ralnevex.main.function.health.huofar.entity.HabitusDescEntity
import com.ralnevex.main.function.health.huofar.entity.HabitusDetailsContentEntity
import com.ralnevex.main.function.health.huofar.entity.HabitusFoodsEntity
import com.ralnevex.main.function.health.huofar.entity.HabitusScoreEntity
import com.ralnevex.main.function.health.huofar.entity.HealthRecommendEntity
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity
import app.health.huofar.presenter.HabitusPresenter
import app.health.huofar.view.HabitusFoodsView
import com.ralnevex.main.function.health.huofar.widget.DoctorCourseView
import com.ralnevex.main.function.health.huofar.widget.HealthTipsView
import com.ralnevex.main.function.health.huofar.widget.RadarChartView
import app.data.entity.CardLikeRequestData as CardLikeData
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardBottomView
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import app.stats.upload.StatsUploader
import com.ralnevex.utils.ClickUtil
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView
import kotterknife.bindView
import ktx.view.ext.setGone
import ktx.view.ext.setVisible

/**
 * 体质认证详情:
 */
class PhysiqueDetailsCardFragment : BaseJaneCardFragment<HabitusPresenter>(), HabitusFoodsView {

//region View

    private val mContainer by bindOptionalView<View>(R.id.container)
    /**
     * Optional bindings may resolve to null when the layout lacks the id, so every use is
     * null-safe; mRetest at the bindView below has no such fallback, so the layout must contain
     * R.id.retest.
     */
    private val mRadarChartView by bindOptionalView<RadarChartView>(R.id.radarChart)
    private val mPhysiqueDetailsView by bindOptionalView<LinearLayout>(R.id.physiqueDetailsView)
    private val mRetest2 by bindOptionalView<TextView>(R.id.retest2)
    private val mPhysiqueNoResultView by bindOptionalView<View>(R.id.physiqueNoResultView)
    private val mTitle by bindOptionalView<TextView>(R.id.title)
    private val mDesc by bindOptionalView<TextView>(R.id.desc)
    private val mTip by bindOptionalView<TextView>(R.id.tip)
    private val mRetest by bindView<TextView>(R.id.retest)
    private val mBtnTodayNutrition by bindOptionalView<Button>(R.id.btn_today_nutrition)
    private val mContentContainer by bindOptionalView<LinearLayoutCompat>(R.id.contentContainer)
    private val mHealthContainer by bindOptionalView<LinearLayoutCompat>(R.id.healthContainer)

//endregion

//region Field

    private val contentViews = mutableListOf<View>()

    /**
     * Starts as true, so until renderPhysique handles flag 1, and after a flag-0 render, the
     * retest buttons open the selection card rather than the test card.
     */
    private var isRetestMode = true

    //按钮为“重新检测”时为 true，打开体质选择；为“去检测”时为 false

    private var foodList: MutableList<FoodEntity> = mutableListOf()

    /**
     * Enables liking and sharing for this card; returned unchanged by getCardConfig.
     */
    private val cardConfig = BaseJaneCardFragment.CardConfig(
        canLike = true,
        canShare = true
    )

    /**
     * Builds a new CardLikeData(21) on every call, while likeData below is one instance that
     * getCardData returns each time.
     */
    private val likeDataProvideListener: () -> CardLikeData = { CardLikeData(21) }

    private val likeData = CardLikeData(21)

//endregion

//region Override

    override fun createPresenter(): HabitusPresenter = HabitusPresenter(this)

    override fun getContainerLayoutId() = R.layout.fragment_physique_details

    override fun getCardConfig() = cardConfig

    /**
     * The header style comes from the maker's ring palette, using its physique entry.
     */
    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle =
        maker.ringPalette.ringPhysique


    override fun getDataProvider(): () -> CardLikeData {
        return likeDataProvideListener
    }

    override fun initData() {
        super.initData()

        // Both retest buttons route through openPhysiqueSelect, and only when ClickUtil.isClick()
        // returns true; the nutrition button below has no such check.
        mRetest.setOnClickListener {
            if (ClickUtil.isClick()) {
                openPhysiqueSelect()
            }
        }

        mRetest2?.setOnClickListener {
            if (ClickUtil.isClick()) {
                openPhysiqueSelect()
            }
        }

        mBtnTodayNutrition?.setOnClickListener {
            openCard(TodayCateringCardFragment.newInstance(true))
        }

        setTitleRes(R.string.huofar_title_physique_jane)
    }

    /**
     * The physique load reports back through a callback: on failure it shows a toast and closes
     * the card, on success it renders. loadDefaultData is called right after the load starts and
     * does not wait for that callback.
     */
    override fun onViewReady() {
        super.onViewReady()

        StatusBarHelper.showStatusBarForLight(activity)
        PhysiqueManager.getInstance().loadMyPhysique(object : PhysiqueManager.PhysiqueCallback {
            override fun onFail(desc: String?) {
                ToastUtil.showCustomToast(R.string.physique_get_fail)
                close()
            }

            override fun onSuccess(detail: MyPhysiqueEntity) {
                renderPhysique(detail)
                // These requests start only after renderPhysique, because renderPhysique clears
                // mContentContainer; food views appended before it ran would be removed.
                presenter?.loadHabitusFoods()
                presenter?.loadHealthRecommend()
            }
        })
        presenter?.loadDefaultData()
    }

    override fun getVaryView() = mContainer

    /**
     * Items in foodList get their own strip. Suitable items are tagged type 1 and items to avoid
     * type 2, then at most two of each go into the field foodList for a second strip. Example: 3
     * suitable and 1 to avoid gives suit[0], suit[1], avoid[0].
     */
    override fun showHabitusFoods(entity: HabitusFoodsEntity) {

        if (!entity.foodList.isNullOrEmpty()) {
            addFoodsView(entity.foodList)
        }
        entity.suitFoodList?.forEach {
            it.type = 1
        }
        entity.avoidFoodList?.forEach { it ->
            it.type = 2
        }

        if (!entity.suitFoodList.isNullOrEmpty()) {
            // With two or more items, exactly the first two are taken; with one, that single item
            // is added.
            if (entity.suitFoodList.size > 1) {
                foodList.add(entity.suitFoodList[0])
                foodList.add(entity.suitFoodList[1])
            } else {
                foodList.addAll(entity.suitFoodList)
            }
        }

        if (!entity.avoidFoodList.isNullOrEmpty()) {
            if (entity.avoidFoodList.size > 1) {
                foodList.add(entity.avoidFoodList[0])
                foodList.add(entity.avoidFoodList[1])
            } else {
                foodList.addAll(entity.avoidFoodList)
            }
        }

        if (foodList.isNotEmpty()) {
            addSolarFoodsView(foodList)
        }
    }

    /**
     * Adds a course view, then an info view, to mHealthContainer, each only when its list is
     * non-empty.
     */
    override fun showHealthRecommend(healthRecommendEntity: HealthRecommendEntity) {
        //课程

        healthRecommendEntity.videoList?.let { videoList ->
            if (videoList.isNotEmpty()) {
                mHealthContainer?.addView(context?.let {
                    DoctorCourseView(
                        it,
                        healthRecommendEntity.videoList ?: mutableListOf()
                    )
                })
            }
        }

        healthRecommendEntity.infoList?.let { infoList ->
            //资讯
            if (infoList.isNotEmpty()) {
                mHealthContainer?.addView(context?.let {
                    HealthTipsView(
                        it, healthRecommendEntity.infoList ?: mutableListOf()
                    )
                })
            }
        }
    }

//endregion

//region UI

    @SuppressLint("SetTextI18n")
    fun renderPhysique(entity: MyPhysiqueEntity) {
        mContentContainer?.removeAllViews()

        // Flag 1 renders a result and flag 0 shows the not-yet-tested state. Any other flag leaves
        // the views as they were, apart from the content container cleared above.
        when (entity.flag) {
            1 -> {
                mPhysiqueDetailsView?.setVisible(true)
                mPhysiqueNoResultView?.setVisible(false)
                mTitle?.text = entity.name
                // 您的体质是**，**，**
                val content = StringBuilder("您的体质是").apply {

                    append(entity.name)
                    // Example: name A with tendencies B and C builds "您的体质是A，倾向B、C、", and the
                    // trailing "、" is then removed.
                    if (!entity.tendHabitus.isNullOrEmpty()) {
                        append("，").append("倾向").apply {
                            entity.tendHabitus?.forEach { descEntity ->
                                append(descEntity.name)
                                append("、")
                            }
                            if (toString().last().toString() == "、") {
                                deleteCharAt(lastIndex)
                            }
                        }
                    }
                }.toString()

                // The radar is drawn only when both the score list and the current code are
                // present; otherwise the chart keeps whatever it showed before.
                if (entity.habitusScore != null && entity.code != null) {
                    renderRadar(entity.habitusScore!!, entity.tendHabitus, entity.code!!)
                }


                mDesc?.text = content
                setContent(content)
                //没有体质得分或只有一个体质分数时，引导去检测
                if (entity.habitusScore.isNullOrEmpty() || entity.habitusScore!!.size == 1) {
                    // With no scores or exactly one score, the button invites a test and
                    // isRetestMode becomes false, so openPhysiqueSelect opens the test card.
                    mRetest.text = getString(R.string.click_to_test)

                    mTip?.also {
                        it.setVisible(true)
                        it.setText(R.string.physique_details_test_tip)
                    }
                    isRetestMode = false
                } else {
                    mRetest.text = getString(R.string.retest)
                    val lastDays = entity.lastCheckDays
                    //距离上次体质评测的天数
                    mTip?.text = getString(R.string.last_physique_test_date, lastDays)
                    // The tip stays hidden when lastCheckDays is 0.
                    mTip?.setVisible(lastDays != 0)
                    isRetestMode = true
                }
                // addContentItems clears the container and contentViews again before it adds the
                // title and body pairs.
                entity.content?.also { content ->
                    addContentItems(content)
                }
            }
            //还未检测过体质
            0 -> {
                mPhysiqueDetailsView?.setVisible(false)
                mPhysiqueNoResultView?.setVisible(true)
                setContent(getString(R.string.physique_unconfirmed))
            }
        }
    }

    /**
     * max is the highest score, or 100 when every score is zero. With one score, each configured
     * constitution becomes an entry at 100 if the score's name contains that constitution's name,
     * else 0. With several scores, entries are sorted by code and scaled against max: scores 40
     * and 80 become 50 and 100. An empty list produces no entries.
     */
    fun renderRadar(
        score: MutableList<HabitusScoreEntity>,
        tendHabitus: MutableList<HabitusDescEntity>?,
        currentHabitusCode: String
    ) {
        val currentHabitusList = mutableListOf<RadarChartView.RadarEntry>()
        var max = 0F
        score.forEach {
            if (it.score > max) {
                max = it.score.toFloat()
            }
        }
        if (max == 0F) {
            max = 100F
        }
        if (score.size == 1) {
            val currentHabitus = score[0]
            HuofarConfigManager.getConfig()
                ?.habitus
                ?.forEach { habitusEntity ->
                    val b = currentHabitus.name.contains(habitusEntity.name ?: "")
                    currentHabitusList.add(
                        RadarChartView.RadarEntry(
                            habitusEntity.name ?: "",
                            if (b) {
                                100F
                            } else {
                                0F
                            },
                            b
                        )
                    )
                }
        } else {
            // Only the entry whose code equals currentHabitusCode is flagged as the current
            // constitution.
            score.sortedWith(compareBy { it.code }).forEach {
                currentHabitusList.add(
                    RadarChartView.RadarEntry(
                        it.name,
                        it.score * 100 / max,
                        it.code == currentHabitusCode
                    )
                )
            }
        }
        mRadarChartView?.setRadarEntries(currentHabitusList)
    }

    /**
     * Reports stats event 100075 before opening the card that isRetestMode selects.
     */
    fun openPhysiqueSelect() {

        StatsUploader.report(100075)

        openCard(
            if (isRetestMode) {
                SelectPhysiqueCardFragment.create(isShowCardAnim = true)
            } else {
                PhysiqueTestCardFragment.create(isAnim = true)
            }
        )
    }

    /**
     * Each section becomes a title row followed by its body view, and the body starts hidden. Only
     * the first title shows the embellishment instead of the divider line. Body lines are joined
     * by newlines with no trailing one, so ["a","b"] gives "a\nb".
     */
    fun addContentItems(content: MutableList<HabitusDetailsContentEntity>) {
        mContentContainer?.removeAllViews()
        contentViews.clear()
        content.withIndex().forEach {
            val itemView = if (it.index == 0) {
                addTitleView(it.value.title, false)
            } else {
                addTitleView(it.value.title, true)
            }
            itemView?.apply {
                contentViews.add(this)
            }

            val contentString = StringBuilder().apply {
                it.value.content.withIndex().forEach { contentIndex ->
                    append(contentIndex.value)
                    if (contentIndex.index != it.value.content.lastIndex) {
                        append("\n")
                    }
                }
            }.toString()

            val contentStringView = addContentView(contentString)
            // These tags are set before any click can happen, which the click listener's non-null
            // casts rely on; when the container is null there is no row and nothing is tagged.
            itemView?.setTag(R.id.physique_details_content, contentStringView)
            contentStringView?.setGone(true)
            itemView?.setTag(R.id.physique_details_item_status, false)
        }
    }

    /**
     * Inflates a row without attaching it, fills it, then adds it to mContentContainer. Returns
     * null when the container is missing.
     */
    fun addTitleView(title: String, isShowLine: Boolean): View? {
        return mContentContainer?.let { container ->
            container.inflate(R.layout.view_physique_details_title, false)?.apply {
                findViewById<TextView?>(R.id.title)?.text = title

                findViewById<View?>(R.id.view_line)?.setVisible(isShowLine)
                findViewById<View?>(R.id.embellish)?.setVisible(!isShowLine)

                val arrowView = findViewById<ImageView?>(R.id.iv_arrow)

                setOnClickListener {

                    // A status of true means expanded. A click on an expanded row hides the body
                    // and shows the add icon; otherwise it shows the body and the subtract icon.
                    // Then it flips the flag and collapses every other row.
                    val status = getTag(R.id.physique_details_item_status) as Boolean
                    val contentView = getTag(R.id.physique_details_content) as View

                    contentView.visibility = if (status) View.GONE else View.VISIBLE
                    if (status) {
                        arrowView?.setImageResource(R.mipmap.ic_add)
                    } else {
                        arrowView?.setImageResource(R.mipmap.ic_subtract)
                    }
                    setTag(R.id.physique_details_item_status, !status)
                    collapseOtherItems(this)
                }
            }.also {
                container.addView(it)
            }
        }
    }

    /**
     * Each other row that is expanded has its body hidden, its icon reset to add and its flag
     * cleared. Rows already collapsed are left as they are.
     */
    private fun collapseOtherItems(view: View) {
        contentViews.forEach {
            if (it != view) {
                val arrowView = it.findViewById<ImageView?>(R.id.iv_arrow)
                val status = it.getTag(R.id.physique_details_item_status) as Boolean
                val contentView = it.getTag(R.id.physique_details_content) as View

                if (status) {
                    // status is always true inside this branch, so the body is always set to GONE
                    // here.
                    contentView.visibility = if (status) View.GONE else View.VISIBLE
                    arrowView?.setImageResource(R.mipmap.ic_add)
                    it.setTag(R.id.physique_details_item_status, !status)
                }
            }
        }

        // view.parent is non-null because addTitleView added the row to mContentContainer; the
        // tapped row is passed as both the child and the focused view.
        view.parent.requestChildFocus(view,view)
    }

    /**
     * The body view is added right after its title row, so container order alternates title and
     * body.
     */
    fun addContentView(content: String): View? {
        val contentView = mContentContainer?.inflate(R.layout.view_physique_details_content, false)
        contentView?.findViewById<TextView?>(R.id.content)?.text = content
        mContentContainer?.addView(contentView)
        return contentView
    }

    /**
     * Adds a divider one x1 dimension tall above a horizontal food strip. context!! throws if the
     * fragment has no context. The decoration adds an x10 right gap to every item except the last:
     * with 3 items, positions 0 and 1 get the gap and 2 does not.
     */
    fun addFoodsView(foodList: MutableList<FoodEntity>?): View? {

        val splitLine = View(context)
        splitLine.setBackgroundResource(R.color.br_white_a20)
        mContentContainer?.addView(
            splitLine, ViewGroup.LayoutParams.MATCH_PARENT, context!!.resources.getDimension(R.dimen.x1).toInt()
        )

        val foodsView = mContentContainer?.inflate(R.layout.view_physique_details_foods_content, false)
        val recyclerView =
            foodsView?.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        FoodAdapter(resources.getDimensionPixelSize(R.dimen.x10)).apply {

            setFoods(foodList)

            setOnFoodClickListener(object : FoodAdapter.OnFoodClickListener {
                override fun onFoodClick(entity: FoodEntity) {
                    entity.id?.apply {
                        // Tapping an item opens its nutrition details by id; items without an id
                        // ignore the tap.
                        openCard(NutritionDetailsCardFragment.newInstance(1, this), false)
                    }
                }
            })

            recyclerView?.adapter = this

            recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // 除最后一项外，右侧留出间距
                    if (parent.getChildAdapterPosition(view) < itemCount - 1) {
                        outRect.right = parent.resources.getDimensionPixelSize(R.dimen.x10)
                    }
                }
            })
        }
        mContentContainer?.addView(foodsView)
        return foodsView
    }

    /**
     * Works the same way as addFoodsView, with its own layout and no divider above the strip.
     */
    fun addSolarFoodsView(foodList: MutableList<FoodEntity>?): View? {
        val foodsView = mContentContainer?.inflate(R.layout.view_physique_details_solar_foods, false)
        val recyclerView =
            foodsView?.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        FoodAdapter(resources.getDimensionPixelSize(R.dimen.x10)).apply {

            setFoods(foodList)

            setOnFoodClickListener(object : FoodAdapter.OnFoodClickListener {
                override fun onFoodClick(entity: FoodEntity) {
                    entity.id?.apply {
                        openCard(NutritionDetailsCardFragment.newInstance(1, this), false)
                    }
                }
            })

            recyclerView?.adapter = this

            recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // 除最后一项外，右侧留出间距
                    if (parent.getChildAdapterPosition(view) < itemCount - 1) {
                        outRect.right = parent.resources.getDimensionPixelSize(R.dimen.x10)
                    }
                }
            })
        }

        mContentContainer?.addView(foodsView)
        return foodsView
    }

//endregion

//region Share

    private val shareContentProvider: (ShareHelper, SocializeMedia) -> BaseShareParam = { _, shareType ->

        val uploadParam = when (shareType) {
            // Maps the share target to a stats type: WEIXIN to 0, WEIXIN_MONMENT to 2, any other
            // target to 1. The type is sent with event 100102.
            SocializeMedia.WEIXIN -> {
                0
            }
            SocializeMedia.WEIXIN_MONMENT -> {
                2
            }
            else -> {
                1
            }
        }
        StatsUploader.reportWithExtra(100102, mapOf("type" to uploadParam.toString()))
        ShareParamImage().apply {
            // The nutrition button is hidden before the image is captured so it stays out of the
            // shared picture; the dismiss and complete listeners below make it visible again.
            mBtnTodayNutrition?.setVisible(false)
            this.setImage(ShareImage(captureShareBitmap()))
        }
    }

    private val shareDismissListener = object : JaneCardBottomView.ShareDismissListener {
        override fun shareDismiss() {
            mBtnTodayNutrition?.setVisible(true)
        }
    }

    private val shareCompleteListener = object : JaneCardBottomView.ShareCompleteListener {
        override fun shareComplete(platform: Int) {
            mBtnTodayNutrition?.setVisible(true)
        }
    }

    override fun getHeaderAnim() = JaneCardHeaderView.JaneCardAnim.PHYSICAL_TEST

    /**
     * Returns the single likeData instance, not a new one for each call.
     */
    override fun getCardData(): CardLikeData {
        return likeData
    }

    override fun getShareParamListener() = shareContentProvider
    override fun getShareDismissListener() = shareDismissListener
    override fun getShareCompleteListener() = shareCompleteListener

//endregion

//region companion

    companion object {
        /**
         * Stores the animation choice in the arguments under "is_show_card_anim".
         */
        fun newInstance(isShowCardAnim: Boolean) = PhysiqueDetailsCardFragment().apply {
            val bundle = Bundle().apply {
                putBoolean("is_show_card_anim", isShowCardAnim)
            }
            arguments = bundle
        }

        /**
         * When no physique is cached, or its flag is 2, the selection card opens instead of this
         * card.
         */
        fun createCard(isShowCardAnim: Boolean): BaseJaneCardFragment<*> {
            val cardEntity = PhysiqueManager.getInstance().physique
            return if (cardEntity == null || cardEntity.flag == 2) {
                //体质未受测，打开体质选择页面
                SelectPhysiqueCardFragment.create(isShowCardAnim = isShowCardAnim)
            } else {
                newInstance(isShowCardAnim)
            }
        }
    }

//endregion

}
