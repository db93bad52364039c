/*
 * Builds a card that shows a strip of image tabs over a pager, one page per browser entry in a
 * ReplaceData.ReplaceJsonData passed in through the arguments set by Factory.create. initData
 * reads that data, fills a ChannelPagerAdapter and links the TabLayout to the ScrollViewPager. It
 * then selects the chosen tab and, in a posted step, gives every tab a custom image view. styleTab
 * is the shared step that sizes each tab image, fades unselected tabs and loads the image. Both
 * the selection listener and the posted setup call it.
 */
package app.recommend.card

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.channel.adapter.ChannelPagerAdapter
import app.health.check.presenter.NoopPresenter
import app.image.ImageLoader
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.ReplaceData
import com.ralnevex.widget.viewpager.ScrollViewPager
import com.google.android.material.tabs.TabLayout
import kotterknife.bindView
import java.util.ArrayList

class RecommendResultListFragment: BaseJaneCardFragment<NoopPresenter>() {

    private val mRlContent by bindView<RelativeLayout>(R.id.rl_content)
    private val mTabLayout by bindView<TabLayout>(R.id.tabLayout)
    private val mViewPager by bindView<ScrollViewPager>(R.id.viewPager)
    private var browsersList: List<ReplaceData.Browsers> = ArrayList()
    private var anim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    /**
     * Stays null until initData runs. It is built on childFragmentManager, so the page fragments
     * are managed as children of this fragment.
     */
    var pagerAdapter: ChannelPagerAdapter? = null

    override fun clearViewCache() {
    }

    companion object Factory {
        /**
         * Stores the data and the animation flag under the keys that initData uses to read them
         * back.
         */
        fun create(data: ReplaceData.ReplaceJsonData, isShowAnim: Boolean) = RecommendResultListFragment().apply {
            val bundle = Bundle()
            bundle.putParcelable("key_data", data)
            bundle.putBoolean("is_show_card_anim", isShowAnim)
            arguments = bundle
        }
    }

    override fun initData() {
        // If there are no arguments, or the data has no browser list, both lookups return early
        // and the card stays empty.
        val data = arguments?.getParcelable<ReplaceData.ReplaceJsonData>("key_data") ?: return
        browsersList = data.browsersList ?: return

        setContent(data.content)
        setTitleRes(R.string.recommend_title)

        mViewPager?.setIsScroll(false)
        pagerAdapter = this.childFragmentManager?.let {
            ChannelPagerAdapter(it)
        }
        mViewPager?.adapter = pagerAdapter
        mTabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
        mTabLayout?.setupWithViewPager(mViewPager)

        //监听tab选中状态,使用自定义icon效果
        mTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Selection changes restyle the new tab and the old one. styleTab ignores tabs that
            // have no custom view yet, so events fired before the posted setup below change
            // nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                styleTab(tab, true)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                styleTab(tab, false)
            }
        })

        if (browsersList.isNotEmpty()) {
            pagerAdapter?.setChannels(browsersList)
            // Four or fewer tabs share the width equally. For example, 3 entries give fixed tabs,
            // while 5 entries give a scrollable strip.
            if (browsersList.size <= 4) {
                //均分居中显示
                mTabLayout?.tabMode = TabLayout.MODE_FIXED
            } else {
                //可滚动
                mTabLayout?.tabMode = TabLayout.MODE_SCROLLABLE
            }

            // This runs later, from the tab layout's message queue. By then the select() call at
            // the end of initData has been applied, so selectedTabPosition tells which tab to
            // style as selected.
            mTabLayout?.post {

                val tabLayout = mTabLayout ?: return@post
                val count = tabLayout.tabCount

                //用自定义icon替换
                var tab:TabLayout.Tab?=null
                (0 until count).forEach {
                    tab = tabLayout.getTabAt(it) ?: return@forEach

                    // Both branches install the same layout and differ only in the state they pass
                    // to styleTab.
                    if( it == tabLayout.selectedTabPosition  ){
                        tab?.setCustomView(R.layout.view_tab_image)

                        styleTab(tab!!, true)

                    }else{
                        tab?.setCustomView(R.layout.view_tab_image)

                        styleTab(tab!!, false)
                    }
                }
            }
        }

        // The last entry with choose set wins. For flags false, true, true the position is 2, and
        // if no flag is set the first tab is selected.
        var position = 0
        for ((index, browser) in browsersList.withIndex()) {
            if (browser.choose) {
                position = index
            }
        }
        mTabLayout?.getTabAt(position)?.select()

    }

    override fun getVaryView(): View? {
        return mRlContent
    }

    override fun createPresenter(): NoopPresenter {
        return NoopPresenter(this)
    }

    /**
     * 改变Tab图标效果
     */
    private fun styleTab(tab: TabLayout.Tab, isSelected: Boolean) {
        // Returns early for any tab without a custom view, which is every tab until the posted
        // setup in initData has run.
        val tabView = tab.customView ?: return
        val ivTabImage = tabView.findViewById<ImageView>(R.id.iv_tab_image)
        val layoutParams = ivTabImage.layoutParams
        // Both states use the same x58 size. Only alpha differs: 1.0 when selected and 0.4
        // otherwise. In both cases the tab's text is passed to ImageLoader as the image source.
        if (isSelected) {
            layoutParams.width = MainApplication.getApplication().resources.getDimension(R.dimen.x58).toInt()
            layoutParams.height = MainApplication.getApplication().resources.getDimension(R.dimen.x58).toInt()
            ivTabImage.alpha = 1.0f
            ImageLoader.loadImage(MainApplication.getApplication(), tab.text.toString(), ivTabImage)
        } else {
            layoutParams.width = MainApplication.getApplication().resources.getDimension(R.dimen.x58).toInt()
            layoutParams.height = MainApplication.getApplication().resources.getDimension(R.dimen.x58).toInt()
            ivTabImage.alpha = 0.4f
            ImageLoader.loadImage(MainApplication.getApplication(), tab.text.toString(), ivTabImage)
        }
    }

    override fun onViewReady() {

    }

    override fun getContainerLayoutId() = R.layout.fragment_recommend_result_list_card

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker) = maker.ringPalette.ringApps

    override fun getHeaderAnim() = anim

    /**
     * clearViewCache is empty here, so destroying the view does nothing beyond what the base class
     * does.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
     }

}
