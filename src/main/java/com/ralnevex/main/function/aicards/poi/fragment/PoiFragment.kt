/*
 * Shows a titled list of points of interest built from one parcelable item passed in through
 * newInstance. initData sets the card title and description, fills the list title and builds a
 * PoiAdapter with two click callbacks. onCardStart pushes the item's sort type to MainApplication
 * each time the card starts. Item clicks open the item's URL in-app or externally, or fall back to
 * map navigation when there is no URL. When navigation cannot be launched, a numbered search
 * request is posted on the event bus instead.
 */
package com.ralnevex.main.function.aicards.poi.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.bridge.NavigationLauncher
import app.card.bundle.BrowserLauncherKt
import app.health.check.presenter.NoopPresenter
import app.poi.list.PoiAdapter
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData
import kotterknife.bindOptionalView

class PoiFragment : BaseJaneCardFragment<NoopPresenter>() {

    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    private var adapter : PoiAdapter? = null
    private var cardAnim = JaneCardAnim.LIFE_POI

    companion object {

        fun newInstance(desc: String, data: PoiJsonData.PoiItemData, isShowCardAnim: Boolean): PoiFragment {
            return PoiFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("key_obj", data)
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
            setContent(it.getString("key_desc"))
            val data = it.getParcelable<PoiJsonData.PoiItemData>("key_obj")
            mTvTitle?.text = data?.dataTitle
            // A null list leaves the adapter null; the RecyclerView still gets that null adapter
            // and a layout manager, so it shows nothing.
            adapter = if(data?.dataList != null){
                // The first callback handles item clicks, where an empty URL means navigation and
                // any other URL is opened. The second callback only tries navigation.
                PoiAdapter(data.dataList!!, { position, item ->
                    if(item.poi_url.isNullOrEmpty()){
                        // Both coordinates must be strictly positive, so an item with a zero or
                        // negative latitude or longitude does nothing here.
                        if(item.poi_latitude > 0 && item.poi_longitude > 0){
                            if(!NavigationLauncher.launchNavigation(activity, 0.0, 0.0, null, item.poi_latitude, item.poi_longitude, item.poi_title, 1000)){
                                //跳转地图
                                val content = getString(R.string.nav_poi_search).format(position+1)
                                EventBusUtils.postAsync(SendRecommendDetailText(content))
                            }
                        }
                    }else{
                        //embed=1 大众点评类的外链
                        if(item.embed == 1){
                            // The page is only opened in-app when the fragment still has an
                            // activity. The external branch uses the application context, so it
                            // needs no activity.
                            activity?.let { BrowserLauncherKt.openWebPage(
                                it, null,
                                item.poi_url!!
                            ) }
                        }else{
                            BrowserLauncherKt.openUrlExternal(
                                MainApplication.getApplication(),
                                item.poi_url!!)
                        }
                    }

                },{ position, item ->

                    if(item.poi_latitude > 0 && item.poi_longitude > 0){
                        if(!NavigationLauncher.launchNavigation(activity, 0.0, 0.0, null, item.poi_latitude, item.poi_longitude, item.poi_title, 1000)){
                            //跳转地图
                            val content = getString(R.string.nav_poi_search).format(position+1)
                            EventBusUtils.postAsync(SendRecommendDetailText(content))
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

    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        arguments?.apply {
            getParcelable<PoiJsonData.PoiItemData>("key_obj")?.also {
                // The item is read from the arguments on every start, so the sort type is set
                // again whenever the card starts, not only when it is created.
                MainApplication.setSortType(
                    it.sortType
                )
            }
        }
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.view_jane_poi_list
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringNavi
    }

    override fun getHeaderAnim(): JaneCardAnim? {
        return cardAnim
    }
}
