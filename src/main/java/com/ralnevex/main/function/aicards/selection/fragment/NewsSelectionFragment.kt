/*
 * Shows a news card: a list of headlines, a label with the active filter, and a drop-down popup
 * for choosing another filter. newInstance stores the headlines, description text and an optional
 * DescriptionData in the Bundle, and every later step reads them back from arguments. Tapping a
 * headline sends a 1-based selection phrase through MainActivity. Picking a filter in the popup
 * posts a SendRecommendDetailText event. getCurrentFilter is shared by the label, the like-request
 * provider and the popup highlight, so all three agree on which filter is active.
 */
package com.ralnevex.main.function.aicards.selection.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.entity.CardLikeRequestData
import app.health.check.presenter.NoopPresenter
import app.selection.adapter.NewsAdapter
import app.util.callback.IndexCallback
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.utils.ClickUtil
import com.ralnevex.voicelib.data.BaseData.DescriptionData
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.EventBus

/** The description key CardArguments writes for this card. */
private const val KEY_DESC = "key_desc"

class NewsSelectionFragment : BaseJaneCardFragment<NoopPresenter>() {

    val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)
    val mTvType: TextView? by bindOptionalView(R.id.tv_type)
    val mMore: View? by bindOptionalView(R.id.ll_more)

    private var adapter: RecyclerView.Adapter<*>? = null
    override fun getHeaderAnim(): JaneCardAnim
        = JaneCardAnim.NEWS

    override fun onViewReady() {
        super.onViewReady()
        setTitleRes(R.string.news)
        setContent(arguments?.getString(KEY_DESC) ?: "")

    }

    override fun initData() {
        super.initData()
        // initData wires the adapter and the filter label, and enables the "more" button. Repeated
        // taps on that button are throttled by ClickUtil.isClick before the popup opens.
        adapter = createAdapter()
        mRvList?.adapter = adapter
        mRvList?.layoutManager = LinearLayoutManager(activity)
        mTvType?.text=getCurrentFilter()
        mMore?.setOnClickListener {
            if (ClickUtil.isClick()) {
                showFilterPopup()
            }
        }
    }

    /**
     * With no "key_obj" list the adapter gets an empty list. The callback does nothing when the
     * host activity is not a MainActivity.
     */
    private fun createAdapter(): RecyclerView.Adapter<*> {
        val list = arguments?.getStringArrayList("key_obj") ?: ArrayList()
        return NewsAdapter(list, IndexCallback { position ->
            (activity as? MainActivity)?.sendVoiceContent(getString(R.string.select_format_d, position + 1))
        })
    }

    override fun getContainerLayoutId(): Int
        = R.layout.view_jane_selection_news
    override fun getCardConfig(): CardConfig = CardConfig(
    )

    override fun createCardStyle(maker: StyleMaker): RingStyle {
        return maker.ringPalette.ringApps
    }

    /**
     * The lambda builds a new request each time it is invoked, so it reads the filter at call time
     * rather than when the card is created.
     */
    override fun getDataProvider(): () -> CardLikeRequestData? = {
        CardLikeRequestData(
            28, getCurrentFilter()
        )
    }

    /**
     * The stored filter field is used as an index into filters. It is returned only when it is
     * below the list size; for example, three filters with index 3 yield "". A missing description
     * or a null filter list also yields "".
     */
    private fun getCurrentFilter(): String {
        val description = arguments?.getParcelable<DescriptionData>("key_description")
        description?.let { desc ->
            val filters = desc.filters
            if (filters != null && filters.size > desc.filter) {
                return filters[desc.filter]
            }
        }
        return ""
    }

    /**
     * The popup is built fresh on each call. Passing true makes it focusable, and the transparent
     * ColorDrawable together with isOutsideTouchable lets a touch outside close it.
     */
    private fun showFilterPopup() {
        val popupView: View = LayoutInflater.from(context)
            .inflate(R.layout.view_selection_filters, null, false)
        val llContent = popupView.findViewById<LinearLayout>(R.id.ll_content)
        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(0))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
        val description = arguments?.getParcelable<DescriptionData>("key_description")
        // Tapping the popup background closes it. Filter rows carry their own listener, so a tap
        // on a row is not treated as a background tap.
        popupView.setOnClickListener(DismissClickListener(popupWindow))
        if (description != null) {
            // One listener is shared by all rows and reads the text of the clicked row, so each
            // row needs no per-index state.
            val filterClickListener = FilterClickListener(description, popupWindow, llContent)
            val filters = description.filters
            if (filters != null) {
                for (i in filters.indices) {
                    val element = filters[i]
                    val inflate = LayoutInflater.from(llContent.context).inflate(R.layout.view_selection_filter_item, null, false)
                    val textView = inflate.findViewById<TextView>(R.id.tv_filter_item)
                    textView.text = element
                    // The selected filter is highlighted and not clickable
                    val tColor: Int
                    // The active filter gets the highlight colour and no listener, so choosing it
                    // again does nothing.
                    if (i == description.filter) {
                        tColor = R.color.color_cc82e5ff
                    } else {
                        tColor = R.color.br_white_a80
                        textView.setOnClickListener(filterClickListener)
                    }
                    textView.setTextColor(ContextCompat.getColor(llContent.context, tColor))
                    llContent.addView(inflate, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
            }
        }
        // The popup is anchored under the "more" view, 10 pixels lower. It has no rows when no
        // DescriptionData was stored.
        popupWindow.showAsDropDown(mMore, 0, 10)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private class FilterClickListener constructor(
        private val data: DescriptionData,
        private val window: PopupWindow,
        layout: LinearLayout
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The cast holds because this listener is only attached to tv_filter_item TextViews.
            var filter = (v as TextView).text.toString()
            if (data.default_input != null) {
                // When default_input is present, each "%s" in it is replaced by the filter text.
                // For example, a template "show %s" with filter "sports" posts "show sports".
                // Without a template, the bare filter text is posted.
                filter = data.default_input.replace("%s", filter)
            }
            // The popup is dismissed before the event is posted. EventBus delivers the event with
            // a synchronous post here.
            window.dismiss()
            EventBus.getDefault().post(SendRecommendDetailText(filter))
        }
    }

    private class DismissClickListener constructor(private val window: PopupWindow) : View.OnClickListener {
        /**
         * Closes the popup when its root view is tapped.
         */
        override fun onClick(v: View?) {
            window.dismiss()
        }
    }

    companion object Factory {
        /**
         * 获取一个实例对象
         */
        fun newInstance(id: Int, desc: String, list: ArrayList<String>, blockData: DescriptionData?, isShowCardAnim: Boolean): NewsSelectionFragment {
            val fragment = NewsSelectionFragment()
            val args = Bundle()
            args.putStringArrayList("key_obj", list)
            args.putInt("key_id", id)
            args.putString(KEY_DESC, desc)
            args.putBoolean("is_show_card_anim", isShowCardAnim)
            // "key_description" is written only when blockData is non-null. Without it the filter
            // label stays empty and the popup opens with no choices.
            if (blockData != null) {
                args.putParcelable("key_description", blockData)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
