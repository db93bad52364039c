/*
 * Shows a navigation card that lists route entries from its arguments and tries to start
 * navigation when one is tapped. newInstance packs a description, a RouteData list and an
 * animation flag into the Bundle. onViewReady reads the description into the header, and initData
 * reads the list into a RouteAdapter. When a tapped entry cannot be navigated to, the card instead
 * posts a numbered search phrase as a SendRecommendDetailText event.
 */
package com.ralnevex.main.function.aicards.route.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.assistant.bridge.NavigationLauncher
import app.health.check.presenter.NoopPresenter
import app.route.adapter.RouteAdapter
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView.JaneCardAnim
import com.ralnevex.utils.EventBusUtils
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData
import kotterknife.bindOptionalView

/** The description key CardArguments writes for this card. */
private const val KEY_DESC = "key_desc"

class RouteFragment : BaseJaneCardFragment<NoopPresenter>() {

    val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    private var adapter: RouteAdapter? = null

    /**
     * The title and content are set only when arguments exist. A missing description shows empty
     * content.
     */
    override fun onViewReady() {
        super.onViewReady()
        arguments?.let {
            setTitleRes(R.string.navigation)
            setContent(it.getString(KEY_DESC) ?: "")
        }
    }

    override fun initData() {
        super.initData()
        // When "key_obj" is absent, adapter stays null and the RecyclerView is given a null
        // adapter.
        arguments?.let { b ->
            adapter = b.getParcelableArrayList<RouteJsonData.RouteData>("key_obj")?.let { list ->
                RouteAdapter(list) { i, entity ->
                    // Fall back to a voice search when there are no coordinates or navigation could not be started
                    if (!(entity.route_to_latitude > 0 && entity.route_to_longitude > 0 && NavigationLauncher.launchNavigation(
                            activity,
                            0.0,
                            0.0,
                            null,
                            entity.route_to_latitude,
                            entity.route_to_longitude,
                            entity.to_name,
                            1000
                        )
                    )) {
                        // Because && short-circuits, launchNavigation runs only when both
                        // coordinates are above zero. The spoken fallback uses a 1-based number,
                        // so the entry at index 0 is formatted with 1.
                        val text: String =
                            String.format(getString(R.string.nav_poi_search), i + 1)
                        EventBusUtils.postAsync(SendRecommendDetailText(text))
                    }
                }
            }
            mRvList?.adapter = adapter
            mRvList?.layoutManager = LinearLayoutManager(activity)
        }
    }

    override fun createCardStyle(maker: StyleMaker): RingStyle {
        return maker.ringPalette.ringNavi
    }

    override fun getContainerLayoutId(): Int
        = R.layout.view_jane_route_list

    override fun getHeaderAnim(): JaneCardAnim
        = JaneCardAnim.NAVI

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        /**
         * 获取一个实例对象
         */
        fun newInstance(desc: String, list: ArrayList<RouteJsonData.RouteData>, isShowCardAnim: Boolean): RouteFragment {
            val fragment = RouteFragment()
            // These keys must match the ones read in onViewReady and initData. "is_show_card_anim"
            // is not read in this class.
            val args = Bundle()
            args.putParcelableArrayList("key_obj", list)
            args.putString(KEY_DESC, desc)
            args.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.arguments = args
            return fragment
        }
    }
}
