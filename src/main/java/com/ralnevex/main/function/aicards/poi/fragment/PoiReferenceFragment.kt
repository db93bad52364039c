/*
 * Shows a list of reference points as a card, with newInstance passing the list and the
 * description through the arguments bundle. initData sets the title and description and builds a
 * PoiReferenceAdapter whose click callback turns the tapped position into selection text. The
 * other overrides supply the layout, header style and animation.
 */
package com.ralnevex.main.function.aicards.poi.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.check.presenter.NoopPresenter
import app.poi.list.PoiReferenceAdapter
import com.ralnevex.main.R
import com.ralnevex.main.function.main.activity.MainActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData
import java.util.ArrayList
import kotterknife.bindOptionalView

class PoiReferenceFragment : BaseJaneCardFragment<NoopPresenter>() {

    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    private var adapter : PoiReferenceAdapter? = null
    private var cardAnim = JaneCardAnim.LIFE_POI

    companion object {

        fun newInstance(desc:String, list: ArrayList<PoiReferenceJsonData.PoiReferenceData>, isShowCardAnim: Boolean): PoiReferenceFragment {
            return PoiReferenceFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("key_obj", list)
                    putString("key_desc", desc)
                    putBoolean("is_show_card_anim", isShowCardAnim)
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        arguments?.also {
            setTitleRes(R.string.perimeter_of_life)
            // A missing description falls back to an empty string.
            setContent(it.getString("key_desc") ?: "")
            val dataList = it.getParcelableArrayList<PoiReferenceJsonData.PoiReferenceData>("key_obj")
            // A missing list leaves the adapter null, so the RecyclerView shows nothing.
            adapter = if(dataList != null){
                PoiReferenceAdapter(dataList, { position ->
                    activity?.apply {
                        if(this is MainActivity){
                            sendVoiceContent(getString(R.string.select_format_d, position+1))
                        }
                    }

                })

            }else{
                null
            }
            mRvList?.adapter = adapter
            mRvList?.layoutManager = LinearLayoutManager(activity)
        }
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.view_jane_poi_reference
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringNavi
    }

    override fun getHeaderAnim(): JaneCardAnim? {
        return cardAnim
    }
}
