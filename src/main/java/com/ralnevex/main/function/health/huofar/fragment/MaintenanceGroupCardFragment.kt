/*
 * Shows symptom categories as a grid inside a card and opens a follow-up list card when a
 * subcategory is chosen. initData builds the adapter and grid. onViewReady then reads the adapter
 * and starts the presenter, so the lateinit mAdapter must already be set when onViewReady runs.
 * The presenter reports back through showFoodList, which fills the grid, and showFoodStatus, which
 * handles a chosen subcategory. Speech is stopped when the view is destroyed.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.media.TtsController
import app.assistant.bridge.UserStatus
import app.data.entity.SymptomCategory
import app.data.entity.SymptomSubCategory
import app.health.huofar.presenter.MaintenancePresenter
import app.health.huofar.view.FoodListView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.adapter.MaintenanceGroupAdapter
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.HeaderStyle
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.StyleMaker
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.layoutmanager.GridLayoutManager
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

class MaintenanceGroupCardFragment : BaseJaneCardFragment<MaintenancePresenter>(),
        FoodListView {
    private var anim = JaneCardHeaderView.JaneCardAnim.TIAOYANG
    /**
     * Four-column grid whose span sizes come from the adapter: an item reporting span 4 fills a
     * whole row, while items reporting span 1 sit four to a row.
     */
    private val layoutManager = GridLayoutManager(MainApplication.getApplication(), 4)
    private lateinit var mAdapter: MaintenanceGroupAdapter

    companion object {
        /**
         * isShowCardAnim has no default, so a caller that omits isShowBack must pass
         * isShowCardAnim by name; the bundle keys must match the ones read back in onViewReady and
         * initData.
         */
        fun newInstance(isShowBack:Boolean = false,isShowCardAnim:Boolean): MaintenanceGroupCardFragment {
            return MaintenanceGroupCardFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("key_is_show_back", isShowBack)
                    putBoolean("is_show_card_anim", isShowCardAnim)
                }
            }
        }
    }

    override fun getContainerLayoutId(): Int
            = R.layout.fragment_maintenance_group_card

    override fun onViewReady() {
        super.onViewReady()
        // The back button stays hidden unless the back flag was passed as true; a missing bundle
        // also counts as false.
        if (arguments?.getBoolean("key_is_show_back") == true) {
            mIvCookingBack?.isVisible = true
            mIvCookingBack?.setOnClickListener { close() }
        }
        setTitleRes(R.string.maintenance_title)
        // If the adapter already holds items when the view is ready, the result text is shown
        // right away; otherwise the content stays empty until showFoodList runs.
        setContent(if (mAdapter.itemCount > 0) getString(R.string.search_result_tts) else "")
        presenter?.start()
    }

    override fun initData() {
        super.initData()
        val isShowBack = arguments?.getBoolean("key_is_show_back") ?: false
        mAdapter = MaintenanceGroupAdapter(isShowBack, presenter)
        // The base GridLayoutManager class is named in full here because the imported
        // GridLayoutManager is the project's own widget.
        layoutManager.spanSizeLookup = object : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                return mAdapter.getItemSpanSize(i)
            }
        }
        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.adapter = mAdapter
    }

    override fun createPresenter() = MaintenancePresenter(this)

    override fun getVaryView(): View? = mRecyclerView

    private val mIvCookingBack: View? by bindOptionalView(R.id.iv_back)

    private val mRecyclerView: RecyclerView? by bindOptionalView(R.id.recyclerView)


    override fun showFoodList(data: List<SymptomCategory>?) {
        setContentRes(R.string.search_result_tts)
        showToastRes(R.string.search_result_tts)
        mAdapter.setItems(data)
    }

    override fun showFoodStatus(position: Int, data: SymptomSubCategory?) {
        // When offline, only the network error toast appears and nothing opens.
        if (!NetWorkUtils.isAvailable(context)) {
            ToastUtil.showNetworkErrorMsg()
            return
        }
        if (data != null) {
            // Only active users get the list card; other users are sent to the user information
            // screen. data.name!! throws if the subcategory has no name.
            if (UserStatus.isActiveUser()) {
                openChild(MaintenanceListCardFragment.newInstance(data.parentCategoryName.orEmpty(),
                        data.name!!,data.id,isShowCardAnim = true),false)
            } else {
                startActivity(UserInformationActivity.createIntent(context!!))
            }
        }
    }

    /**
     * The card's close action dismisses the card, while the back button calls close().
     */
    private val mCloseClickListener: () -> Unit = { dismiss() }

    override fun getCloseAction(): (() -> Unit)? = mCloseClickListener

    //===================================卡片的风格===================begin================
    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.ringPalette.ringCaring
    //===================================卡片的风格===================end================

    //===================================卡片出现的动画===================begin================

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim?    {
        return anim
    }
    //===================================卡片出现的动画===================end================

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any speech still playing so it does not outlast the card.
        TtsController.stopSpeak()
    }
}
