/*
 * Shows a card listing the call records passed in its arguments, with a filter label and a popup
 * for switching filters. The static create method packs a description string, an optional
 * description object holding the filter names and the selected index, the call list and an
 * animation flag into a Bundle. initData reads these values back to fill the title, the content,
 * the list and the label. Tapping a row sends a numbered selection phrase through MainActivity,
 * while choosing another filter posts a SendRecommendDetailText event on the default EventBus.
 */
package app.card.selection

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.check.presenter.NoopPresenter
import app.selection.adapter.CallLogAdapter
import app.util.callback.IndexCallback
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.utils.ClickUtil
import com.ralnevex.voicelib.data.BaseData
import com.ralnevex.voicelib.data.preformatdata.CallJsonData
import kotterknife.bindOptionalView

class QueryCallFragment: BaseJaneCardFragment<NoopPresenter>() {
    private val mTvType: TextView? by bindOptionalView(R.id.tv_type)
    private val mMore: View? by bindOptionalView(R.id.ll_more)
    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)
    private var adapter: CallLogAdapter? = null

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim
        = cardAnim

    /**
     * Returned by getHeaderAnim; nothing in this class reassigns it, so the header animation stays
     * HEALTH_BROADCAST.
     */
    private var cardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_query_call
    }

    override fun initData() {
        super.initData()
        val desc = arguments?.getString("key_desc")
        setTitle2(getString(R.string.call_phone))
        setContent(desc)
        // If "key_obj" is absent, callList is null, adapter stays null and the RecyclerView is
        // given no adapter, so the list shows nothing.
        val callList = arguments?.getParcelableArrayList<CallJsonData.CallData>("key_obj")
        adapter = callList?.let { list ->
            CallLogAdapter(
                list, itemClickListener
            )
        }
        mRvList?.adapter = adapter
        mRvList?.layoutManager = LinearLayoutManager(activity)
        mTvType?.text = selectedFilter
        mMore?.setOnClickListener {
            // The popup opens only when ClickUtil.isClick returns true for this tap.
            if (ClickUtil.isClick()) {
                showFilterPopup()
            }
        }
    }

    /**
     * Looks up the name at index des.filter in the "key_description" filter list. It returns ""
     * when the arguments, the description or its list are missing, or when the index is not below
     * the list size; for example, three filters with filter = 3 give "".
     */
    private val selectedFilter: String
        get() {
            arguments?.let {
                val des = it.getParcelable<BaseData.DescriptionData>("key_description")
                val filters = des?.filters
                if (des != null && filters != null && filters.size > des.filter) {
                    return filters[des.filter]
                }
            }
            return ""
        }

    /**
     * Row indices are zero-based, so index 0 is formatted into select_format_d as 1 before being
     * sent as voice input. Nothing happens if the host activity is not a MainActivity.
     */
    private val itemClickListener = IndexCallback { index ->
        (activity as? MainActivity)?.let {
            val input = getString(R.string.select_format_d, index + 1)
            it.sendVoiceContent(input)
        }
    }

    private fun showFilterPopup() {
        val filterView =
            LayoutInflater.from(context).inflate(R.layout.view_selection_filters, null, false)
        val contentview = filterView.findViewById<LinearLayout>(R.id.ll_content)
        // The fourth argument makes the popup focusable, so it takes input while it is shown.
        val popWindow = PopupWindow(filterView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        // 设置空的背景，主要是为了点击外部关闭
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.isOutsideTouchable = true
        popWindow.isTouchable = true
        // The popup re-reads the description on every opening and builds fresh rows each time;
        // without a description the content container stays empty.
        val des = arguments?.getParcelable<BaseData.DescriptionData>("key_description")
        // A tap on the popup's root view that no item consumes closes it.
        filterView.setOnClickListener(PopupDismissListener(popWindow))
        des?.let { d ->
            val listener = object :
                View.OnClickListener {
                override fun onClick(v: View?) {
                    // The cast holds because this listener is attached only to the tv_filter_item
                    // TextViews below.
                    val txt = ((v as TextView).text).toString()
                    popWindow.dismiss()
                    // The all_records choice is posted as the call_records text; any other choice
                    // posts its own label.
                    if (txt == getString(R.string.all_records)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(SendRecommendDetailText(getString(R.string.call_records)))
                    } else {
                        org.greenrobot.eventbus.EventBus.getDefault().post(SendRecommendDetailText(txt))
                    }
                }

            }
            // The row at the selected index keeps the highlight color and gets no click listener,
            // so picking it again does nothing. The other rows get the grey color and the shared
            // listener.
            d.filters?.forEachIndexed { index, filter ->
                val view = LayoutInflater.from(contentview.context)
                    .inflate(R.layout.view_selection_call_item, null, false)
                view.findViewById<TextView>(R.id.tv_filter_item).also { item ->
                    item.text = filter
                    var color = R.color.br_color_00b6ff
                    // only the not-selected filters can be clicked
                    if (index != d.filter) {
                        color = R.color.br_color_646464
                        item.setOnClickListener(listener)
                    }
                    item.setTextColor(androidx.core.content.ContextCompat.getColor(contentview.context, color))
                }
                // Hides the divider on the last row so that none trails the list.
                if (index == d.filters!!.size - 1) {
                    view.findViewById<View>(R.id.v_line).visibility = View.GONE
                }
                contentview.addView(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }
        }
        // The popup is anchored below the "more" view that opened it.
        popWindow.showAsDropDown(mMore)
    }

    /**
     * Closes the given popup on any click, whatever view was tapped.
     */
    class PopupDismissListener(private val popup: PopupWindow): View.OnClickListener {
        override fun onClick(v: View?) {
            popup.dismiss()
        }
    }

    companion object Factory {
        fun create(
            desc: String,
            filter: BaseData.DescriptionData?,
            data: ArrayList<CallJsonData.CallData>,
            showCardAnim: Boolean
        ): QueryCallFragment {
            // These keys must match the ones read in initData and selectedFilter. When filter is
            // null, "key_description" is left out, so the label reads "" and the popup has no
            // rows.
            val fragment = QueryCallFragment()
            val bundle = Bundle()
            bundle.putString("key_desc", desc)
            filter?.let {
                bundle.putParcelable("key_description", it)
            }
            bundle.putParcelableArrayList("key_obj", data)
            bundle.putBoolean("is_show_card_anim", showCardAnim)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle = maker.ringPalette.ringApps
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
