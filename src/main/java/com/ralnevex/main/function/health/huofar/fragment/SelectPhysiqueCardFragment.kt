/*
 * Shows a looping, scaled, horizontally paged carousel of physique entries and lets the user
 * confirm one or switch to a physique test card. The presenter loads the list and hands it to
 * showPhysiqueList, which refills the adapter and selects the first item once the scroll view has
 * been posted back to the top. Page-change and scroll events both go through selectPosition, which
 * tells the presenter only when the centred position actually changes. The presenter answers
 * through showPhysiqueItem, which updates the title, description and confirm button. After a
 * confirm, onPhysiqueSaved picks the next card from the "target" argument.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.health.card.adapter.PhysiqueSelectAdapter
import app.health.card.fragment.PhysiqueTestCardFragment
import app.health.huofar.presenter.HuofarPhysiquePresenter
import app.health.huofar.view.PhysiqueListView
import app.core.recycler.RecyclerAttacher
import app.core.recycler.ScrollUtils
import app.stats.upload.StatsUploader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity
import com.ralnevex.main.function.health.huofar.layoutmanager.PhysiqueScaleLayoutManager
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.vplm.ViewPagerLayoutManager
import kotterknife.bindOptionalView

class SelectPhysiqueCardFragment : BaseJaneCardFragment<HuofarPhysiquePresenter>(), PhysiqueListView {
    private val mRecyclerView: RecyclerView? by bindOptionalView(R.id.recyclerView)

    private val mTitle: TextView? by bindOptionalView(R.id.title)

    private val mContent: TextView? by bindOptionalView(R.id.content)

    private val mBtnConfirm: TextView? by bindOptionalView(R.id.btn_confirm)

    private val mBtnNotConfirm: TextView? by bindOptionalView(R.id.btn_not_confirm)

    private val mScrollView: ScrollView? by bindOptionalView(R.id.scrollView)

    private val layoutManager = PhysiqueScaleLayoutManager(MainApplication.getApplication(), -MainApplication.getApplication().resources.getDimension(R.dimen.x30).toInt(), 0)

    /**
     * Init blocks and property initializers run in textual order, so this block must stay below
     * the layoutManager declaration.
     */
    init {
        layoutManager.setMinScale(0.61627907f)
        layoutManager.setInfinite(true)
    }

    private val entities = mutableListOf<HuofarPhysiqueEntity>()

    private val adapter = PhysiqueSelectAdapter(entities)

    override fun getContainerLayoutId(): Int = R.layout.fragment_select_physique_card

    override fun onViewReady() {
        presenter?.start()
    }

    override fun initData() {
        setTitleRes(R.string.huofar_title_physique_jane)
        setContentRes(R.string.huofar_xiaojian_say_my_physique_jane)
        showToast(getString(R.string.huofar_xiaojian_say_my_physique_jane_tts))
        mBtnConfirm?.setOnClickListener {
            presenter?.submitPhysique()
        }
        mBtnNotConfirm?.setOnClickListener {
            // Logs a stats event first, then replaces this card with the test card, asking it to
            // show its spoken part.
            StatsUploader.report(100073)
            showCardFragment(PhysiqueTestCardFragment.FACTORY.create(needShowSayPart = true))
        }
        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.adapter = adapter
        adapter.setOnItemClickListener { v, entity, position ->
            presenter?.toggleSelection(v, entity, position)
        }
        RecyclerAttacher().attach(mRecyclerView)
        layoutManager.setOnPageChangeListener(object : ViewPagerLayoutManager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                selectPosition(position)
            }

            override fun onPageScrollStateChanged(position: Int) {
            }
        })
        // keep the selection in step with the centred item while scrolling
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // onScrolled fires many times during one scroll, but selectPosition's duplicate
                // check means the presenter hears about each new centred position only once.
                selectPosition(layoutManager.currentPosition)
            }
        })
    }

    /**
     * A null entity disables confirm and leaves the text as it was. Otherwise the text is set
     * inside post, and the scroll is applied at once, preferring the given view over the plain
     * position.
     */
    override fun showPhysiqueItem(b: HuofarPhysiqueEntity?, position: Int, scroll: Boolean, selectedView: View?) {
        if (b == null) {
            mBtnConfirm?.isEnabled = false
        } else {
            mBtnConfirm?.isEnabled = true
            mContent?.post {
                // This writes "" back into the entity itself, so later reads of voiceDesc see an
                // empty string rather than null.
                if (b.voiceDesc == null) {
                    b.voiceDesc = ""
                }
                // Strips tabs, carriage returns and newlines without adding spaces, so "A\tB\nC"
                // becomes "ABC".
                mContent?.text = b.voiceDesc!!.replace("\t", "").replace("\r", "").replace("\n", "")
                mTitle?.text = b.name
            }
        }
        if (scroll) {
            if (selectedView != null) {
                ScrollUtils.scrollToView(mRecyclerView, selectedView)
            } else {
                layoutManager.scrollToPosition(position)
            }
        }
    }

    /**
     * A value of -1 means nothing is selected. showPhysiqueList resets it so that a reloaded list
     * can select position 0 again instead of treating it as a duplicate.
     */
    private var selectedPosition = -1

    private fun selectPosition(position: Int) {
        // Negative positions are ignored, and so is the position already selected.
        if (position >= 0 && position != selectedPosition) {
            val item = adapter.getItem(position)
            presenter?.selectPhysique(item, position)
            selectedPosition = position
        }
    }

    override fun createPresenter() = HuofarPhysiquePresenter(this)

    override fun showPhysiqueList(data: MutableList<HuofarPhysiqueEntity>?) {
        adapter.cleanData()
        adapter.addDataAndNotify(data)
        // The reset and first selection run in post, after the adapter has been refilled. A null
        // or empty list leaves nothing selected and the confirm button unchanged.
        mScrollView?.post{
            mScrollView?.scrollTo(0, 0)
            selectedPosition = -1
            if(data?.isNotEmpty() == true){
                selectPosition(0)
            }
        }
    }

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle = maker.ringPalette.ringPhysique

    private var cardAnim = JaneCardHeaderView.JaneCardAnim.PHYSICAL_TEST
    override fun getHeaderAnim() = cardAnim

    companion object FACTORY {
        /**
         * targetTab defaults to 0 and is stored under "target", which onPhysiqueSaved reads back.
         */
        fun create(targetTab: Int = 0, isShowCardAnim: Boolean): SelectPhysiqueCardFragment {
            val fragment = SelectPhysiqueCardFragment()
            val bundle = bundleOf(
                    "target" to targetTab,
                    "is_show_card_anim" to isShowCardAnim)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onPhysiqueSaved() {
        // If there are no arguments this is null, which takes the else branch. Only 100 opens the
        // catering card; any other value, including the default 0, opens the details card.
        val targetTab = arguments?.getInt("target")
        if (targetTab == 100) {
            showCardFragment(TodayCateringCardFragment.newInstance(
                    true))
        } else {
            showCardFragment(PhysiqueDetailsCardFragment.newInstance(
                    true))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
