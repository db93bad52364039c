/*
 * Lists the method summaries for one subcategory in a card. onViewReady hands the subcategory id
 * from the arguments to the presenter and starts it. The presenter returns its results through
 * showMethodSummaries, which picks a tip text according to type_id, fills the adapter and
 * refreshes the card. Tapping an item opens the details screen, but only when the network is
 * available. The card can be liked, with a payload built from the current title, and shared as an
 * image captured from the card when sharing is requested.
 */
package com.ralnevex.main.function.health.huofar.fragment

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.media.ShareHelper
import app.data.entity.CardLikeRequestData
import app.health.huofar.presenter.MethodSummaryPresenter
import app.health.huofar.view.MethodSummaryView
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.activity.TiaoyangDetailsActivity
import com.ralnevex.main.function.health.huofar.adapter.MaintenanceListCardAdapter
import com.ralnevex.main.function.health.huofar.entity.MethodInfoEntity
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryEntity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.CardConfig
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.HeaderStyle
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment.StyleMaker
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.socialize.share.core.SocializeMedia
import com.ralnevex.socialize.share.core.shareparam.BaseShareParam
import com.ralnevex.socialize.share.core.shareparam.ShareImage
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage
import com.ralnevex.utils.net.NetWorkUtils
import com.ralnevex.widget.toast.ToastUtil
import kotterknife.bindOptionalView

class MaintenanceListCardFragment : BaseJaneCardFragment<MethodSummaryPresenter>(), MethodSummaryView {
    private var categoryTitle: String? = null
    private var anim = JaneCardHeaderView.JaneCardAnim.TIAOYANG

    companion object {
        /**
         * typeId defaults to 0; only the value 1 switches the tip text in showMethodSummaries from
         * the category title to the item title.
         */
        fun newInstance(categoryTitle: String, title: String, subcategoryId: Long, typeId: Int = 0,isShowCardAnim:Boolean): MaintenanceListCardFragment {
            return MaintenanceListCardFragment().apply {
                arguments = bundleOf(
                        "title" to title,
                        "subcategory_id" to subcategoryId,
                        "category_title" to categoryTitle,
                        "type_id" to typeId,
                        "is_show_card_anim" to isShowCardAnim
                )
            }
        }
    }

    override fun getContainerLayoutId(): Int
            = R.layout.fragment_maintenance_list_card

    override fun onViewReady() {
        mTitle?.text = arguments?.getString("title").orEmpty()
        // A missing subcategory id reaches the presenter as 0L.
        presenter?.setSummaryId(arguments?.getLong("subcategory_id", 0L) ?: 0L)
        // orEmpty stores an empty string rather than null, so once this runs the categoryTitle
        // block in showMethodSummaries always executes, possibly formatting an empty title.
        categoryTitle = arguments?.getString("category_title").orEmpty()
        presenter?.start()
    }

    override fun initData() {
        // The content text stays empty until the presenter delivers summaries.
        setContent("")
        mRecyclerView?.layoutManager = LinearLayoutManager(MainApplication.getApplication())
        // adapter is created when the fragment is constructed, so it already exists here.
        mRecyclerView?.adapter = adapter
    }

    override fun createPresenter() = MethodSummaryPresenter(this)

    override fun getVaryView(): View? = mRecyclerView

    override fun showMethodSummaries(filterData: ArrayList<MethodSummaryEntity>) {
        // Any type_id other than 1, including the default 0 or a missing bundle (null != 1), uses
        // the category-title tip. For example, newInstance(..., typeId = 0, ...) formats
        // tiaoyang_list_desc with the category title.
        if (arguments?.getInt("type_id") != 1) {
            categoryTitle?.apply {
                // Inside apply, this is the category title string, which fills the format
                // placeholder.
                val tips = getString(R.string.tiaoyang_list_desc).format(this)
                setContent(tips)
                showToast(tips)
            }
        } else {
            // For type_id 1 the tip is built from the title argument; if that argument is missing,
            // no tip is shown.
            arguments?.getString("title")?.apply {
                val tips = getString(R.string.tiaoyang_list_desc_info).format(this)
                setContent(tips)
                showToast(tips)
            }
        }
        adapter.setItems(filterData)
        // Rebuilds the card after the new items are set.
        refreshCard()
    }

    override fun getCardConfig(): CardConfig?
      = cardConfig17

    private val mTitle: TextView? by bindOptionalView(R.id.tv_title)

    private val mRecyclerView: RecyclerView? by bindOptionalView(R.id.recyclerView)

    /**
     * The return inside apply exits onItemClick, so an offline tap only shows the error toast;
     * context is the fragment's context at click time.
     */
    private val adapter = MaintenanceListCardAdapter(object : MaintenanceListCardAdapter.CardClickListener{
        override fun onItemClick(i: Int, entity: MethodInfoEntity?) {
            entity?.apply {
                if (!NetWorkUtils.isAvailable(MainApplication.getApplication())) {
                    ToastUtil.showNetworkErrorMsg()
                    return
                }
                TiaoyangDetailsActivity.start(context, this.methodId)
            }
        }
    })


    //===================================卡片的风格===================begin================
    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.levelPresets.one
    //===================================卡片的风格===================end================

    //===================================卡片点赞===================begin================

    private val cardConfig17 = CardConfig(canLike = true)

    /**
     * The like payload is built anew on each request, using type 8 and whatever the title view
     * shows at that moment.
     */
    private val likeDataProvideListener: () -> CardLikeRequestData = {
        CardLikeRequestData(8, mTitle?.text.toString()) }

    /**
     * Unlike the provider above, this fixed payload carries type 8 without a title and is what
     * getCardData returns.
     */
    private val likeData = CardLikeRequestData(8)

    override fun getDataProvider(): () -> CardLikeRequestData {
        return likeDataProvideListener
    }
    //===================================卡片点赞===================end================

    //===================================卡片分享===================begin================
     private val mShareContentProvider: (ShareHelper, SocializeMedia) -> com.ralnevex.socialize.share.core.shareparam.BaseShareParam? = {
        _, _ -> ShareParamImage().apply { setImage(ShareImage(captureShareBitmap())) }
    }

    /**
     * The provider ignores both the share helper and the target media, and captures a fresh bitmap
     * of the card on each share.
     */
    override fun getShareParamListener(): (ShareHelper, SocializeMedia) -> BaseShareParam?
       =  mShareContentProvider

    override fun getCardData(): CardLikeRequestData? = likeData
    //===================================卡片分享===================end================
    private val mCloseClickListener: () -> Unit = { dismiss() }

    /**
     * The card's close action dismisses the card.
     */
    override fun getCloseAction(): (() -> Unit)? = mCloseClickListener


    //===================================卡片出现的动画===================begin================

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim? = anim
    //===================================卡片出现的动画===================end================

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
