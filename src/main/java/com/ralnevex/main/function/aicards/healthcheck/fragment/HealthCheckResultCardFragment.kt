/*
 * Shows the result of a health check as a card: the heart rate, blood oxygen and blood viscosity
 * are each graded low, normal or high, and the card shows that grade with a colour, a rotated
 * heart gauge and a summary toast. onViewReady reads the arguments and gets a HealthCheckEntity
 * from the presenter. It then binds the values and asks the presenter for recommendations, which
 * showRecommendations turns into extra views. initData fills three containers with collapsible
 * title/content pairs, and itemViews plus view tags hold their shared open/closed state. Sharing
 * sends a captured bitmap of the card.
 */
package com.ralnevex.main.function.aicards.healthcheck.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ralnevex.entity.HealthCheckEntity
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.HealthRecommendEntity
import com.ralnevex.main.function.health.huofar.widget.DoctorCourseView
import com.ralnevex.main.function.health.huofar.widget.HealthTipsView
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage

import androidx.core.view.isGone

import kotterknife.bindView

import app.ext.TextViewExtKt
import app.ext.inflate
import app.media.ShareHelper
import app.health.check.presenter.HealthCheckPresenter
import app.health.recommend.view.RecommendView
import app.data.entity.CardLikeRequestData
import app.card.bundle.FeedManager

class HealthCheckResultCardFragment : BaseJaneCardFragment<HealthCheckPresenter>(), RecommendView {

    /**
     * Kotterknife binds these lazily by id on first access, so they can only be read once the view
     * from getContainerLayoutId exists.
     */
    private val mTvHeartRate: TextView by bindView(R.id.tv_heart_rate)
    private val mTvHealthState: TextView by bindView(R.id.tv_health_state)
    private val mTvOxygenViscosity: TextView by bindView(R.id.tv_bloodOxygen_bloodViscosity)
    private val mScrollview: ScrollView by bindView(R.id.scrollview)
    private val mIvHeartView: ImageView by bindView(R.id.iv_heart_view)
    private val mContainerRate: LinearLayout by bindView(R.id.ll_container_rate)
    private val mContainerOxygen: LinearLayout by bindView(R.id.ll_container_oxygen)
    private val mContainerViscosity: LinearLayout by bindView(R.id.ll_container_viscosity)
    private val mContainerHealth: LinearLayout by bindView(R.id.ll_health_container)

    /**
     * Assigned in onViewReady; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mCheckDataEntity: HealthCheckEntity

    private val mCardConfig = BaseJaneCardFragment.CardConfig(canLike = true, canShare = true, showShare = true)

    /**
     * Builds a new request object on every call, while mCardLikeData below is one shared instance
     * with the same argument.
     */
    private val likeDataProvideListener: () -> CardLikeRequestData = { CardLikeRequestData(23) }

    private val mCardLikeData = CardLikeRequestData(23)

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.SEARCH

    override fun onViewReady() {
        // Returns with nothing bound when the fragment has no arguments; both factory methods
        // always set them.
        val bundle = arguments ?: return
        // The !! throws if "heartRate" is missing, although both newInstance and
        // newInstanceWithResult put it.
        val heartRate = bundle.getString("heartRate")!!
        // Falls back to 60 when the passed heart rate is not a number
        val rate = try {
            Integer.valueOf(heartRate)
        } catch (e: Exception) {
            60
        }

        // Throws if the presenter is null or returns null, so the presenter must already exist
        // when onViewReady runs.
        mCheckDataEntity = presenter?.createMockCheckResult(rate)!!
        val onlyShowResult = bundle.getBoolean("onlyShowResult", false)
        // Only newInstanceWithResult sets this flag. With it, the passed oxygen and viscosity
        // strings are bound and then written over the entity's values, so the recommendation
        // request below uses the passed values.
        if(onlyShowResult){
            val bloodOxygen = bundle.getString("blood_oxygen")!!
            val bloodViscosity = bundle.getString("blood_viscosity")!!
            // Passes the raw heartRate string, so bindResult's toInt runs without the 60 fallback
            // used above.
            bindResult("$heartRate", bloodOxygen, bloodViscosity, onlyShowResult)
            mCheckDataEntity.blood_oxygen = bloodOxygen
            mCheckDataEntity.blood_viscosity = bloodViscosity
        }else{
            // Only a fresh check (the flag is false) is added to the feed, using the entity's own
            // values.
            FeedManager.addHeartRateResultFeed(mCheckDataEntity.heart_rate, mCheckDataEntity.blood_viscosity, mCheckDataEntity.blood_oxygen)
            bindResult(mCheckDataEntity.heart_rate, mCheckDataEntity.blood_oxygen, mCheckDataEntity.blood_viscosity, onlyShowResult)
        }

        // Both branches reach this call. showRecommendations, this fragment's RecommendView
        // method, is what adds the views for recommendation data.
        presenter?.loadRecommendations(mCheckDataEntity.heart_rate, mCheckDataEntity.blood_viscosity, mCheckDataEntity.blood_oxygen)
    }

    override fun initData() {
        super.initData()
        setContentRes(R.string.check_principle_finish_tips)
        // Adds the three accordion sections. Each call adds another full set of views and
        // itemViews entries.
        buildCheckItems()
    }

    /**
     * Colours are resolved lazily from the application context, so they are read only when
     * bindResult first uses them.
     */
    private val mColorLow by lazy {
        ContextCompat.getColor(MainApplication.getApplication(), R.color.color_2e93ee)
    }
    private val mColorNormal by lazy {
        ContextCompat.getColor(MainApplication.getApplication(), R.color.color_53d5d0)
    }
    private val mColorHigh by lazy {
        ContextCompat.getColor(MainApplication.getApplication(), R.color.color_ff4280)
    }

    /**
     * Holds every title view from all three containers, so opening an item in one section can
     * close an open item in another.
     */
    private val itemViews = mutableListOf<View>()

    /**
     * For each other title whose status tag is true (open), this hides its content, shows its top
     * line, switches the icon to "add" and stores false. Inside the if, the ternaries always take
     * their true branch.
     */
    private fun collapseOtherItems(currentView: View) {
        itemViews.forEach {
            if (it != currentView) {
                val imgCollapse = it.findViewById<ImageView>(R.id.iv_arrow)
                val viewLine = it.findViewById<View>(R.id.view_title_top_line)

                // Requires buildCheckItems to have set both tags; a title without them fails this
                // cast.
                var status = it.getTag(R.id.health_check_item_status) as Boolean
                val tagContent = it.getTag(R.id.health_check_content) as View
                if (status) {
                    tagContent.setVisibility(if (status) View.GONE else View.VISIBLE)
                    viewLine.setVisibility(if (status) View.VISIBLE else View.GONE)
                    imgCollapse.setImageResource(if (status) R.mipmap.ic_add else R.mipmap.ic_subtract)
                    status = !status
                    it.setTag(R.id.health_check_item_status, status)
                }

            }
        }
        // Passes focus up from the item's container so the enclosing ScrollView can bring the
        // clicked item into view.
        currentView.parent.requestChildFocus(currentView, currentView)
    }

    private fun addTitleView(container: ViewGroup, title: String): View {
        // Inflated without attaching, then added explicitly below. The caller sets the content and
        // status tags right after this returns.
        val itemLayout = container.inflate(R.layout.view_health_check_title, false)
        val mTvTitle = itemLayout.findViewById<TextView>(R.id.title)
        mTvTitle.setText(title)
        val imgCollapse = itemLayout.findViewById<ImageView>(R.id.iv_arrow)
        val viewLine = itemLayout.findViewById<View>(R.id.view_title_top_line)
        // A status of true means the item is open: clicking hides the content, shows the line and
        // shows "add". A status of false does the reverse. The status is then flipped and every
        // other item is closed.
        itemLayout.setOnClickListener { view ->
            var status = itemLayout.getTag(R.id.health_check_item_status) as Boolean
            val tagContent = view.getTag(R.id.health_check_content) as View
            tagContent.setVisibility(if (status) View.GONE else View.VISIBLE)
            viewLine.setVisibility(if (status) View.VISIBLE else View.GONE)
            imgCollapse.setImageResource(if (status) R.mipmap.ic_add else R.mipmap.ic_subtract)
            status = !status
            itemLayout.setTag(R.id.health_check_item_status, status)
            collapseOtherItems(itemLayout)
        }
        container.addView(itemLayout)
        return itemLayout
    }


    private fun addContentView(container: ViewGroup, text: String): View {
        val itemLayout = container.inflate(R.layout.view_health_check_content, false)
        val mTvContent = itemLayout.findViewById<TextView>(R.id.content)
        // The text goes through TextViewExtKt.toDBC before it is set.
        mTvContent.setText(TextViewExtKt.toDBC(mTvContent, text))
        container.addView(itemLayout)

        return itemLayout
    }

    /**
     * The three string inputs must parse: the heart rate and oxygen as Int and the viscosity as
     * Double, or the conversions throw. The builder collects the spoken-style summary, and the
     * text views show the individual grades.
     */
    private fun bindResult(heartRate: String, bloodOxygen: String, bloodViscosity: String, onlyShowResult: Boolean) {
        var bloodViscosityResult = ""
        var bloodOxygenResult = ""
        val builder = StringBuilder()
        if(!onlyShowResult){
            builder.append("测量完成，")
        }
        builder.append("您的心率$heartRate")
        mTvHeartRate?.setText(heartRate)
        val rate = heartRate.toInt()
        // A rate above 100 is high and a rate below 50 is low; 50 to 100 inclusive is normal. For
        // example, 72 is normal and gets mColorNormal.
        if (rate > 100) {
            mTvHealthState?.setText(getString(R.string.body_fat_scale_level_higher))
            mTvHealthState?.setBackground(ContextCompat.getDrawable(MainApplication.getApplication(), R.mipmap.icon_health_check_higher))
            mTvHeartRate?.setTextColor(mColorHigh)
            builder.append(getString(R.string.body_fat_scale_level_higher))

        } else if (rate < 50) {
            mTvHealthState?.setText(getString(R.string.body_fat_scale_level_low))
            mTvHealthState?.setBackground(ContextCompat.getDrawable(MainApplication.getApplication(), R.mipmap.icon_health_check_low))
            mTvHeartRate?.setTextColor(mColorLow)
            builder.append(getString(R.string.body_fat_scale_level_low))

        } else {
            mTvHealthState?.setText(getString(R.string.health_check_state_normal))
            mTvHealthState?.setBackground(ContextCompat.getDrawable(MainApplication.getApplication(), R.mipmap.icon_health_check_normal))
            mTvHeartRate?.setTextColor(mColorNormal)
            builder.append(getString(R.string.health_check_state_normal))

        }

        // The gauge angle is rate*1.2+180. A rate of 72 gives 266.4°, 0 gives 180° and 150 gives
        // exactly 360°, so capping above 150 keeps the angle continuous.
        if (rate > 150) {
            mIvHeartView?.setRotation(360f)
        } else {
            mIvHeartView?.setRotation((rate * 1.2 + 180).toFloat())
        }
        builder.append(",血氧")
        // Oxygen has only two grades: 90 or more is normal and anything below is low. A decimal
        // string such as "97.5" fails toInt.
        if (bloodOxygen.toInt() >= 90) {
            bloodOxygenResult = getString(R.string.health_check_state_normal)
            builder.append(getString(R.string.health_check_state_normal))
        } else {
            bloodOxygenResult = getString(R.string.body_fat_scale_level_low)
            builder.append(getString(R.string.body_fat_scale_level_low))
        }
        builder.append(",血液粘稠度")
        val bVis = bloodViscosity.toDouble()
        // The normal range is inclusive at both ends. For example, 3.0 is low, 6.02 is normal and
        // 6.03 is high. A NaN value matches no branch, which leaves the result and the summary
        // empty.
        if (bVis in 3.01..6.02) {
            bloodViscosityResult = getString(R.string.health_check_state_normal)
            builder.append(getString(R.string.health_check_state_normal))
        } else if (bVis < 3.01) {
            bloodViscosityResult = getString(R.string.body_fat_scale_level_low)
            builder.append(getString(R.string.body_fat_scale_level_low))
        } else if (bVis > 6.02) {
            bloodViscosityResult = getString(R.string.body_fat_scale_level_higher)
            builder.append(getString(R.string.body_fat_scale_level_higher))
        }
        // The format receives the oxygen grade first and the viscosity grade second.
        mTvOxygenViscosity?.setText(String.format(getString(R.string.oxygen_viscosity), bloodOxygenResult, bloodViscosityResult))
        showToast(builder.toString())
    }


    /**
     * Each section adds a title view followed by its content view into the same container, so the
     * views alternate title, content. Content starts hidden with status false (closed). Each
     * content array must have at least as many entries as its title array, or indexing throws.
     */
    private fun buildCheckItems() {
        //心率
        val titleStrs = resources.getStringArray(R.array.heart_rate_title_array)
        val contentStrs = resources.getStringArray(R.array.heart_rate_content_array)

        var childViewCount = 0
        titleStrs.forEach {
            var contentView: View? = null as View?
            val title = mContainerRate?.let { it1 -> addTitleView(it1, it) }
            title?.let {
                itemViews.add(it)
            }
            contentView = mContainerRate?.let { it1 -> addContentView(it1, contentStrs[childViewCount]) }
            // Keeps the content index in step with the title being processed.
            childViewCount++
            title?.setTag(R.id.health_check_content, contentView)

            contentView?.let { it1 -> it1.isGone = true }
            title?.setTag(R.id.health_check_item_status, false)
        }
//---------------------------------------------------------------
        //血氧
        val bloodOxygenTitleStrs = resources.getStringArray(R.array.blood_oxygen_title_array)
        val bloodOxygenContentStrs = resources.getStringArray(R.array.blood_oxygen_content_array)

        var otherChildViewCount = 0
        // Same pattern as the heart-rate section, applied to the oxygen container.
        bloodOxygenTitleStrs.forEach {
            var contentView: View? = null as View?
            val title = mContainerOxygen?.let { it1 -> addTitleView(it1, it) }
            title?.let {
                itemViews.add(it)
            }
            contentView = mContainerOxygen?.let { it1 -> addContentView(it1, bloodOxygenContentStrs[otherChildViewCount]) }
            otherChildViewCount++
            title?.setTag(R.id.health_check_content, contentView)

            contentView?.let { it1 -> it1.isGone = true }
            title?.setTag(R.id.health_check_item_status, false)
        }

        //----------------------------------------------------------
        //血液粘稠度
        val bloodVisTitleStrs = resources.getStringArray(R.array.blood_viscosity_title_array)
        val bloodVisContentStrs = resources.getStringArray(R.array.blood_viscosity_content_array)

        var bloodVisChildViewCount = 0
        // Same pattern again, applied to the viscosity container.
        bloodVisTitleStrs.forEach {
            var contentView: View? = null as View?
            val title = mContainerViscosity?.let { it1 -> addTitleView(it1, it) }
            title?.let {
                itemViews.add(it)
            }
            contentView = mContainerViscosity?.let { it1 -> addContentView(it1, bloodVisContentStrs[bloodVisChildViewCount]) }
            bloodVisChildViewCount++
            title?.setTag(R.id.health_check_content, contentView)

            contentView?.let { it1 -> it1.isGone = true }
            title?.setTag(R.id.health_check_item_status, false)
        }
    }


    override fun createPresenter(): HealthCheckPresenter = HealthCheckPresenter(this)

    public override fun getDataProvider(): (() -> CardLikeRequestData)? = likeDataProvideListener

    override fun createCardStyle(styleMaker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.StepStyle {
        return styleMaker.stepPreset.stepStyle
    }

    override fun getContainerLayoutId(): Int
        = R.layout.fragment_healthcheck_result

    public override fun getCardConfig(): BaseJaneCardFragment.CardConfig = mCardConfig
    override fun getCardData(): CardLikeRequestData? = mCardLikeData
    /**
     * The video list is added before the info list. Each is skipped when its list is null or
     * empty.
     */
    override fun showRecommendations(healthRecommendEntity: HealthRecommendEntity) {
        if(healthRecommendEntity.videoList.isNullOrEmpty() == false){
            mContainerHealth?.addView(context?.let {
                healthRecommendEntity.videoList?.let { it1 -> DoctorCourseView(it, it1) }
            })
        }
        if(healthRecommendEntity.infoList.isNullOrEmpty() == false){
            mContainerHealth?.addView(context?.let {
                healthRecommendEntity.infoList?.let { it1 -> HealthTipsView(it, it1) }
            })
        }
    }

    override fun getVaryView(): View? {
        return mScrollview
    }

    override fun isEventBusEnabled(): Boolean = true

    /**
     * Every media type receives the same payload: an image captured from the card by
     * captureShareBitmap; the helper and type are ignored.
     */
    override fun getShareParamListener(): ((helper: ShareHelper, type: SocializeMedia) -> BaseShareParam)? {
        return mShareContentProvider
    }

    private val mShareContentProvider: ((helper: ShareHelper, type: SocializeMedia) -> BaseShareParam)? = { _, _ ->
        ShareParamImage().apply {
            setImage(ShareImage(captureShareBitmap()))
        }
    }

    companion object {
        /**
         * Sets no "onlyShowResult", so onViewReady takes the branch that adds a feed entry.
         */
        fun newInstance(heartRate: String): HealthCheckResultCardFragment {
            val fragment = HealthCheckResultCardFragment()
            val bundle = Bundle()
            bundle.putString("heartRate", heartRate)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Sets the flag so the passed oxygen and viscosity are shown instead of the entity's
         * values and no feed entry is added.
         */
        fun newInstanceWithResult(heartRate: String, blood_oxygen: String, blood_viscosity: String): HealthCheckResultCardFragment {
            val fragment = HealthCheckResultCardFragment()
            val bundle = Bundle()
            bundle.putString("heartRate", heartRate)
            bundle.putString("blood_oxygen", blood_oxygen)
            bundle.putString("blood_viscosity", blood_viscosity)
            bundle.putBoolean("onlyShowResult", true)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
