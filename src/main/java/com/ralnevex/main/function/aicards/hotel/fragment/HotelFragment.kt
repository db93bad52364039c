/*
 * Shows a hotel card whose data is a list of sections, each with a title and its own list of hotel
 * entries. newInstance packs the sections into the arguments. initData reads them, wires the title
 * row to a picker when there is more than one section, builds an initially empty adapter whose
 * click handler opens an entry's description URL, and then shows section 0. The picker runs as a
 * separate activity started for a result. onActivityResult hands the chosen index to selectItem,
 * which swaps the visible title and the adapter's data.
 */
package com.ralnevex.main.function.aicards.hotel.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.card.bundle.BrowserLauncherKt
import app.health.check.presenter.NoopPresenter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.activity.ArrayPickerActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData
import hotel.list.HotelListAdapter
import kit.helper.view.ViewUtils
import kotterknife.bindOptionalView

/**
 * 酒店列表
 */
class HotelFragment : BaseJaneCardFragment<NoopPresenter>() {

    companion object {
        /**
         * The "key_obj" key must match the reads in initData and onCardStart.
         */
        fun newInstance(data: ArrayList<HotelJsonData.HotelItemData>, isShowCardAnim: Boolean): HotelFragment {
            val args = Bundle()
            val fragment = HotelFragment()
            args.putParcelableArrayList("key_obj", data)
            args.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * These are optional bindings, so each view is null when the layout lacks that id, and every
     * use goes through a safe call.
     */
    private val mLlTitle: LinearLayout? by bindOptionalView(R.id.ll_title)
    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mIvArrow: ImageView? by bindOptionalView(R.id.iv_arrow)
    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    private var adapter: HotelListAdapter? = null
    /**
     * Set only in initData, so showPicker and selectItem must not run before it; reading it
     * earlier throws.
     */
    private lateinit var mData: ArrayList<HotelJsonData.HotelItemData>


    private val cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.DOUBT

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim
        = cardAnim

    override fun initData() {
        super.initData()
        // Without arguments the card stays bare: no title, no adapter and no listeners are set.
        val argument = this.arguments ?: return
        setTitle2(getString(R.string.hotel))
        // The !! throws if the bundle has no list under "key_obj".
        mData = argument.getParcelableArrayList<HotelJsonData.HotelItemData>("key_obj")!!
        // A single section leaves nothing to pick, so the arrow is hidden and the title row gets
        // no click listener.
        if (mData.size == 1) {
            mIvArrow?.let {
                ViewUtils.setGone(it, true)
            }
        } else {
            mLlTitle?.setOnClickListener {
                showPicker()
            }
        }
        // A blank URL does nothing. When embed is 1 the page opens in-app through the host
        // activity, and nothing opens if the fragment is detached. Any other embed value opens the
        // URL externally with the application context.
        adapter = HotelListAdapter(ArrayList<HotelJsonData.HotelListItemData>()) { pos: Int, item: HotelJsonData.HotelListItemData ->
            item.description_url.takeIf {
                !TextUtils.isEmpty(it)
            }?.let { url ->
                item.embed.takeIf {
                    it == 1
                }?.also {
                    this.activity?.also { activity ->
                        BrowserLauncherKt.openWebPage(activity, null, url)
                    }
                } ?: run {
                    BrowserLauncherKt.openUrlExternal(MainApplication.getApplication(), url)
                }
            }
        }
        mRvList?.adapter = adapter
        mRvList?.layoutManager = LinearLayoutManager(this.activity)

        // selectItem bounds-checks the index, so an empty section list leaves the adapter empty.
        selectItem(0)
    }

    /**
     * Builds the array of section titles and preselects the index whose title equals the current
     * one, keeping the last match when titles repeat and 0 when none match. For example, with
     * titles [A, B, C] and B showing, ksv becomes 1.
     */
    private fun showPicker() {
        val curTitle = mTvTitle?.text
        val marks = arrayOfNulls<String>(mData.size)
        var ksv = 0
        mData.forEachIndexed { index, hotelItemData ->
            if (TextUtils.equals(hotelItemData.dataTitle, curTitle)) {
                ksv = index
            }
            marks[index] = hotelItemData.dataTitle
        }
        // The request code must equal the one checked in onActivityResult, or the choice is
        // dropped.
        startActivityForResult(ArrayPickerActivity.createIntent(context, marks, ksv), 876)
    }

    private fun selectItem(index: Int) {
        // An out-of-range index is ignored, for example 5 when there are 3 sections.
        if (mData.size > index && index >= 0) {
            val itemData = mData[index]
            mTvTitle?.text = itemData.dataTitle
            adapter?.let {
                it.setData(itemData.dataList)
            }
        }
    }

    /**
     * The sort type always comes from the first section in the original arguments, not the one now
     * selected, whatever isStart is. It is skipped when the list is missing or empty.
     */
    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        arguments?.getParcelableArrayList<HotelJsonData.HotelItemData>("key_obj")?.firstOrNull()?.let {
            MainApplication.setSortType(it.sortType)
        }
    }

    override fun getContainerLayoutId(): Int = R.layout.view_jane_hotel_list

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.ringPalette.ringHotel
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a missing intent leaves the selection unchanged. A result without
        // "ksv" falls back to 0, the first section.
        if (requestCode == 876 && resultCode == Activity.RESULT_OK && data != null) {
            val ksv = data.getIntExtra("ksv", 0)
            selectItem(ksv)
        }
    }

}
