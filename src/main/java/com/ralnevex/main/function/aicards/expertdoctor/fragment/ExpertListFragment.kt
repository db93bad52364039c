/*
 * Shows a card screen with a list of experts on top and a three-column grid of expandable tag
 * sections below, plus search and voice-search entry points. When the view is ready it shows
 * loading and asks the presenter for experts and tags. The presenter answers through
 * onExpertsLoaded and onHealthTagsLoaded, which refill the two backing lists in place and refresh
 * their adapters. The expert list is a RecyclerView built in code and added as a header of the tag
 * adapter once experts arrive, so both scroll inside mRvHealthTags. Taps on experts or tags open
 * ExpertDetailFragment as a child after a network check, and voice results come back through
 * onActivityResult as a keyword search.
 */
package com.ralnevex.main.function.aicards.expertdoctor.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.health.expert.ExpertDoctorPresenter
import app.health.expert.HealthView
import app.expert.adapter.ExpertListAdapter
import app.expert.adapter.HealthTagAdapter
import app.speech.client.RecognizerClient
import app.stats.upload.StatsUploader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.expertdoctor.activity.VideoHistoryActivity
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity
import com.ralnevex.main.function.health.expertdoctor.entity.HealthTagSectionEntity
import com.ralnevex.main.function.health.search.activity.VideoSearchActivity
import com.ralnevex.main.function.health.voice.activity.VoiceSearchActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindView

class ExpertListFragment : BaseJaneCardFragment<ExpertDoctorPresenter>(), HealthView, View.OnClickListener {
    companion object {
        /**
         * Puts showCardAnim into the arguments bundle under "is_show_card_anim", so the flag is
         * kept when Android recreates the fragment.
         */
        fun newInstance(showCardAnim: Boolean = true): ExpertListFragment {
            val fragment = ExpertListFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("is_show_card_anim", showCardAnim)
            }
            return fragment
        }
    }

    /**
     * Built in initExpertList and later added as a header of healthTagAdapter; it stays null if
     * context was null when initExpertList ran.
     */
    var expertListView: RecyclerView? = null

    /**
     * An empty list is ignored, so sections already shown stay on screen. Otherwise the contents
     * are replaced in place, because healthTagAdapter holds this same list object.
     */
    override fun onHealthTagsLoaded(finalTagSectionList: ArrayList<HealthTagSectionEntity>) {
        if (finalTagSectionList.isEmpty()) {
            return
        }
        healthTagSections.clear()
        healthTagSections.addAll(finalTagSectionList)
        healthTagAdapter?.notifyDataSetChanged()
    }

    /**
     * Loading is shown before both requests, but only onExpertsLoaded hides it.
     */
    override fun onViewReady() {
        super.onViewReady()
        showLoading()
        presenter?.loadData()
        presenter?.loadExpertTags()
    }

    private var healthTagAdapter: HealthTagAdapter? = null
    private var expertAdapter: ExpertListAdapter? = null

    /**
     * Passed to HealthTagAdapter by reference, so it must only be changed in place.
     */
    private val healthTagSections = ArrayList<HealthTagSectionEntity>()

    /**
     * Shared by reference with ExpertListAdapter and read directly by its item click handler.
     */
    private val expertEntities = ArrayList<ExpertEntity>()


    /**
     * The read-only TextView is shown and the EditText hidden, so the search bar works as a button
     * handled in onClick. A click on the header opens VideoHistoryActivity.
     */
    override fun initData() {
        super.initData()
        setTitleRes(R.string.profess_doctor)
        setRightButtonRes(R.string.doctor_history)
        mTvHealthInfo?.visibility = View.VISIBLE
        mRtHealthInfo?.visibility = View.GONE
        mTvHealthInfo?.setOnClickListener(this)
        mIvHealthIfoSearchIcon?.setOnClickListener(this)
        mLlHealthIfoSearch?.setOnClickListener(this)
        view?.findViewById<View>(R.id.ll_healthinfo_mic)?.setOnClickListener(this)
        initHealthTagAdapter()
        initExpertList()
        setHeaderClickListener(View.OnClickListener {
            activity?.let {
                VideoHistoryActivity.launch(it)
            }
        })
    }

    override fun createPresenter(): ExpertDoctorPresenter? {
        return ExpertDoctorPresenter(this)
    }

    /**
     * Sets the title and right button again each time the card starts, so they match this card.
     */
    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        setTitleRes(R.string.profess_doctor)
        setRightButtonRes(R.string.doctor_history)
    }

    override fun getVaryView(): View {
        return mRlMainView
    }

    /**
     * Fixed to true and returned by isDefaultEnabled.
     */
    private val cardAnimEnabled = true
    private var cardAnim = JaneCardHeaderView.JaneCardAnim.FAMOUS_DOCTOR

    override fun isDefaultEnabled(): Boolean {
        return cardAnimEnabled
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return this.cardAnim
    }

    private fun initExpertList() {
        context?.run {
            expertListView = RecyclerView(this)
            expertListView?.setLayoutParams(
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            // Nested scrolling is off and the height is WRAP_CONTENT, so this list lays out all
            // its rows and scrolls with the outer tag grid it is placed in.
            expertListView?.isNestedScrollingEnabled = false
            expertAdapter = ExpertListAdapter(expertEntities).apply {
                setClickListener(object : ExpertListAdapter.ListItemClickListener {
                    override fun onItemClick(
                        adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?,
                        view: View?,
                        position: Int
                    ) {
                        if (!NetWorkUtils.isAvailable(context)) {
                            ToastUtil.showNetworkErrorMsg()
                            return
                        }
                        // The destructuring reads ExpertEntity's first and third components as the
                        // expert id and tag id, so it depends on the order of that class's
                        // properties. The position indexes expertEntities directly because this
                        // adapter has no header views.
                        val (expertId, _, tagId) = expertEntities[position]
                        StatsUploader.reportWithExtra(100086, mapOf("id" to tagId.toString()))
                        // The expert id is passed as a Long, together with the expert's tag id.
                        openChild(ExpertDetailFragment.newInstance(expertId.toLong(), tagId, -1), false)

                    }
                })
            }
            expertListView?.layoutManager = LinearLayoutManager(context)
            expertListView?.adapter = expertAdapter
        }
    }

    /**
     * Child items use the content layout and section headers use the title layout. Tapping a child
     * opens the detail screen with no expert id and only its tag id. Tapping a header toggles it,
     * and expanding also collapses the other sections through scrollToTag.
     */
    private fun initHealthTagAdapter() {
        mRvHealthTags?.isNestedScrollingEnabled = false
        healthTagAdapter = HealthTagAdapter(
            R.layout.item_tag_section_content,
            R.layout.item_tag_section_title,
            healthTagSections,
            { position, item, itemView ->
                if (!item.isHeader) {
                    //child data onclick
                    if (!NetWorkUtils.isAvailable(context)) {
                        ToastUtil.showNetworkErrorMsg()
                        return@HealthTagAdapter
                    }
                    StatsUploader.reportWithExtra(100086, mapOf("id" to item.t.tagId.toString()))
                    openChild(ExpertDetailFragment.newInstance(null, item.t.tagId, -1), false)
                } else {
                    if (item.isHeader) {
                        if (!item.isExpanded) {
                            healthTagAdapter?.expand(position, false)
                            scrollToTag(item)
                        } else {
                            healthTagAdapter?.collapse(position, false)
                        }
                    }
                }
            })
        // A vertical staggered grid with three columns.
        mRvHealthTags?.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        mRvHealthTags?.adapter = healthTagAdapter
    }

    // Collapses every section except the given one and scrolls to it
    private fun scrollToTag(item: HealthTagSectionEntity) {
        // temPosition stays 0 if no entry matches, so the scroll then goes to the first entry
        // after the header views. For example, with headerLayoutCount 2 and the tapped section at
        // data index 5, every other index i is collapsed at adapter position 2+i and the list
        // scrolls to position 7.
        var renPosition: Int
        healthTagAdapter?.run {
            val count = itemCount
            renPosition = 0
            var temPosition = 0
            while (renPosition <= count) {
                val data = this.getItem(renPosition) as HealthTagSectionEntity?
                if (data != item) {
                    // collapse takes adapter positions, so the header view count is added to the
                    // data index.
                    collapse(headerLayoutCount + renPosition)
                } else {
                    temPosition = renPosition
                }
                renPosition++
            }
            renPosition = temPosition
            mRvHealthTags?.run {
                scrollToPosition(renPosition + headerLayoutCount)
            }
        }
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_expert_list
    }

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle? {
        return maker.ringPalette.ringHealthBaike
    }

    override fun getCardConfig(): BaseJaneCardFragment.CardConfig? {
        return cardAnimConfig
    }

    val cardAnimConfig = BaseJaneCardFragment.CardConfig(false, false, false, false, false)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 11 is the one VoiceSearchActivity is started with in onClick. The text
        // under "key_result" is reported even when it is null, but a search is only started when
        // it is not null.
        if (11 == requestCode && Activity.RESULT_OK == resultCode) {
            val result = data?.getStringExtra("key_result")
            StatsUploader.reportWithExtra(100084, mapOf("content" to result))
            result?.let {
                VideoSearchActivity.startWithKeywords(context, it)
            }
        }
    }

    /**
     * bindView looks up the view lazily, on first access.
     */
    val mRvHealthTags by bindView<RecyclerView>(R.id.rv_health_tags)
    val mRlMainView by bindView<RelativeLayout>(R.id.rl_main_view)

    val mTvHealthInfo by bindView<TextView>(R.id.tv_healthinfo)
    val mIvHealthIfoSearchIcon by bindView<ImageView>(R.id.iv_healthinfo_searchicon)
    val mLlHealthIfoSearch by bindView<LinearLayout>(R.id.ll_healthinfo_search)
    val mRtHealthInfo by bindView<EditText>(R.id.et_healthinfo)

    /**
     * Both branches check the network first and show a toast instead of acting when it is
     * unavailable.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.ll_healthinfo_mic -> //语音按钮
                {
                if (!NetWorkUtils.isAvailable(context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                // Voice search starts only if the recognizer client binds with the application
                // context; otherwise a toast asks for the voice service to be restarted.
                if (RecognizerClient.getInstance().ensureBound(MainApplication.getApplication())) {
                    VoiceSearchActivity.start(activity, 11)
                } else {
                    ToastUtil.showCustomToast(R.string.voice_service_restart_tip)
                }
            }
            R.id.tv_healthinfo, R.id.iv_healthinfo_searchicon, R.id.ll_healthinfo_search ->  //搜索
                {
                if (!NetWorkUtils.isAvailable(context)) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                VideoSearchActivity.start(context)
            }
        }
    }

    /**
     * Loading is hidden even for an empty result, which then leaves the current list and header
     * views unchanged.
     */
    override fun onExpertsLoaded(result: ArrayList<ExpertEntity>) {
        hideLoading()
        if (result.isNullOrEmpty()) return
        expertEntities.clear()
        expertEntities.addAll(result)
        expertAdapter?.notifyDataSetChanged()
        // Existing header views are removed first, so repeated loads do not stack duplicate expert
        // lists and spacers.
        healthTagAdapter?.removeAllHeaderView()
        healthTagAdapter?.addHeaderView(expertListView)
        // A spacer sized from dimension resources with a repeating dot background, placed between
        // the expert list and the tag sections.
        healthTagAdapter?.addHeaderView(View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                context.resources.getDimension(R.dimen.x570).toInt(),
                context.resources.getDimension(R.dimen.x12).toInt()
            )
            setBackgroundResource(R.drawable.bg_repeat_dot)
        })
        healthTagAdapter?.notifyDataSetChanged()
    }

    /**
     * Only calls the base implementation.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
