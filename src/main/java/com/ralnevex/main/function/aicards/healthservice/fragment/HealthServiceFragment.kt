/*
 * Shows three grids of ItemService entries, which HealthServicePresenter fills through
 * showHealthServices, showShenghuoServices and showAllServices. Each of these replaces its backing
 * list in place and notifies its adapter. initData starts the presenter before setupRecyclerViews
 * builds the adapters, so data delivered earlier is kept in the lists and shown once the adapters
 * attach to them. A tap passes a ClickUtil.isClick guard and a VipAccessChecker check on the
 * item's domain. Items with text become EventBus text events via handleContentItem and close the
 * card, and other items open RecommendDetailsFragment or post the item's name.
 */
package com.ralnevex.main.function.aicards.healthservice.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText
import com.ralnevex.main.function.aicards.recommend.event.SendReplyText
import com.ralnevex.main.function.aicards.recommend.fragment.RecommendDetailsFragment
import com.ralnevex.main.function.aicards.recommend.fragment.RecommendListFragment
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.MGridLayoutManager
import com.ralnevex.main.function.main.widget.RecyclerViewSpacesItemDecoration
import com.ralnevex.utils.ClickUtil

import app.media.TtsController
import app.assistant.bridge.UserStatus
import app.health.adapter.HealthServiceAdapter
import app.health.presenter2.HealthServicePresenter
import app.health.view.HealthServiceView
import app.health.service.ItemService
import app.card.bundle.VipAccessChecker
import app.stats.upload.StatsUploader
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.EventBus

class HealthServiceFragment : BaseJaneCardFragment<HealthServicePresenter>(), HealthServiceView {

    private var healthAdapter: HealthServiceAdapter? = null
    private var shenghuoAdapter: HealthServiceAdapter? = null
    private var thirdAdapter: HealthServiceAdapter? = null

    /**
     * Each adapter is built over one of these list objects, which are only mutated and never
     * reassigned, so the adapter keeps seeing current contents.
     */
    private val healthItems = mutableListOf<ItemService>()
    private val shenghuoItems = mutableListOf<ItemService>()
    private val thirdItems = mutableListOf<ItemService>()

    /**
     * The map is handed to the decoration before setupRecyclerViews fills it, and that single
     * decoration is added to all three grids.
     */
    private val decorationSpaces: HashMap<String, Int> = HashMap()
    private val spacesDecoration: RecyclerViewSpacesItemDecoration =
        RecyclerViewSpacesItemDecoration(decorationSpaces)
    /**
     * Only the second grid uses this manager, with scrolling turned off; the other two get plain
     * three-column GridLayoutManagers.
     */
    private val gridLayoutManager: MGridLayoutManager =
        MGridLayoutManager(MainApplication.getApplication(), 3)
    private val cardOptions: BaseJaneCardFragment.CardConfig =
        BaseJaneCardFragment.CardConfig(false, false, false, false)

    override fun getCardConfig(): BaseJaneCardFragment.CardConfig {
        return cardOptions;
    }


    override fun createPresenter(): HealthServicePresenter {
        return HealthServicePresenter(this);
    }

    override fun onCardStart(isStartByUser: Boolean) {
        super.onCardStart(isStartByUser);
        setContentRes(R.string.guide_content);
        showToastRes(R.string.guide_content);
    }


    override fun initData() {
        super.initData()
        setTitle2("");

        presenter?.start();

        setupRecyclerViews()

        // The sample view opens the recommendation list behind the same ClickUtil.isClick guard
        // used by the grid taps.
        mQuestionSample?.setOnClickListener {
            if (ClickUtil.isClick()) openChild(RecommendListFragment.newInstance(true), false)
        }
    }

    override fun getContainerLayoutId(): Int = R.layout.fragment_health_service

    override fun createCardStyle(styleMaker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return styleMaker.ringPalette.ringApps;
    }



    private fun setupRecyclerViews() {
        // 健康管理板块 - 3列
        mHealthRecyclerView?.layoutManager =
            GridLayoutManager(MainApplication.getApplication(), 3, RecyclerView.VERTICAL, false)


        //让RecyclerView禁止滚动
        gridLayoutManager.setScrollEnabled(false)
        mShenghuoRecyclerView?.layoutManager = gridLayoutManager

        // 第三个服务板块 - 3列
        mThirdRecyclerView?.layoutManager =
            GridLayoutManager(MainApplication.getApplication(), 3, RecyclerView.VERTICAL, false)

        //设置间距
        decorationSpaces.put("top_decoration", resources.getDimension(R.dimen.x30).toInt())
        decorationSpaces.put("left_decoration", resources.getDimension(R.dimen.x15).toInt())
        decorationSpaces.put("right_decoration", resources.getDimension(R.dimen.x15).toInt())
        mHealthRecyclerView?.addItemDecoration(spacesDecoration)
        mShenghuoRecyclerView?.addItemDecoration(spacesDecoration)
        mThirdRecyclerView?.addItemDecoration(spacesDecoration)

        // 初始化适配器
        healthAdapter =
            HealthServiceAdapter(healthItems) { position, item -> openHealthItem(position, item) }
        shenghuoAdapter = HealthServiceAdapter(shenghuoItems) { position, item ->
            openShenghuoItem(position, item)
        }
        thirdAdapter =
            HealthServiceAdapter(thirdItems) { _, item -> openThirdItem(item) }

        // 绑定适配器
        mHealthRecyclerView?.adapter = healthAdapter
        mShenghuoRecyclerView?.adapter = shenghuoAdapter
        mThirdRecyclerView?.adapter = thirdAdapter
    }

    /*点击健康模块打开推荐查询服务*/
    private fun openHealthItem(position: Int, item: ItemService) {
        // Checked before anything else, so a rejected tap neither stops speech nor reports.
        if (!ClickUtil.isClick()) return;

        TtsController.stopSpeak();

        // 活跃用户
        if (UserStatus.isActiveUser()) {
            // A null domain is checked as 0, and a locked domain makes the tap do nothing. Only
            // inactive users are sent to UserInformationActivity, whatever the item.
            if (VipAccessChecker.isFeatureUnlocked(item.domain ?: 0)) {
                if (handleContentItem(item)) {
                    return
                }
                // The report is sent only when the item has a name, but the detail fragment opens
                // either way.
                item.name?.let { name ->
                    StatsUploader.reportWithExtra(
                        100030,
                        mapOf("title" to name)
                    )
                }
                // This grid passes 201 and the second grid passes 301; position is the tapped
                // index within this grid's own list.
                openChild(
                    RecommendDetailsFragment.newInstance(position, 201, isShowCardAnim = true),
                    false
                )
            }
        } else {
            startActivity(
                UserInformationActivity.createIntent(
                    MainApplication.getApplication()
                )
            )
        }
    }

    /*点击生活模块打开推荐查询服务*/
    private fun openShenghuoItem(position: Int, item: ItemService) {
        if (!ClickUtil.isClick()) return;
        // Unlike the first grid, there is no active-user check, and speech is stopped only once
        // the domain is unlocked.
        if (VipAccessChecker.isFeatureUnlocked(item.domain ?: 0)) {
            TtsController.stopSpeak();
            if (handleContentItem(item)) {
                return;
            }
            item.name?.let { name ->
                StatsUploader.reportWithExtra(
                    100030,
                    mapOf("title" to name)
                )
            }
            openChild(
                RecommendDetailsFragment.newInstance(position, 301, isShowCardAnim = true),
                false
            )
        }
    }

    private val mQuestionSample: View? by bindOptionalView(R.id.question_sample)
    private val mHealthRecyclerView: RecyclerView? by bindOptionalView(R.id.rv_health_service)
    private val mShenghuoRecyclerView: RecyclerView? by bindOptionalView(R.id.rv_shenghuo_service)
    private val mThirdRecyclerView: RecyclerView? by bindOptionalView(R.id.rv_third_service)

    /**
     * Returns false for null or empty text, so the caller goes on to its own path. Otherwise it
     * closes the card first and returns true, even when the pattern is neither 0 nor 1 and no
     * event is posted.
     */
    private fun handleContentItem(item: ItemService): Boolean {
        if (item.text.isNullOrEmpty()) return false

        close()

        // 按类型发送文本事件
        when (item.pattern) {
            // Pattern 0 sends the text as SendRecommendDetailText, and pattern 1 sends it as
            // SendReplyText.
            0 -> EventBus.getDefault()
                .post(SendRecommendDetailText(item.text ?: ""))

            1 -> EventBus.getDefault()
                .post(SendReplyText(item.text ?: ""))
        }

        return true
    }

    /*点击第三个版块发送推荐文本*/
    private fun openThirdItem(item: ItemService) {
        if (!ClickUtil.isClick()) return;

        if (VipAccessChecker.isFeatureUnlocked(item.domain ?: 0)) {
            TtsController.stopSpeak();
            if (handleContentItem(item)) {
                return
            }
            // With no text, the item's name is posted as the detail text and the card closes, so a
            // nameless item without text does nothing.
            item.name?.let { name ->
                EventBus.getDefault().post(SendRecommendDetailText(name))
                close()
            }
        }
    }

    override fun showHealthServices(data: List<ItemService>) {
        // Clearing and refilling keeps the list object the adapter holds; if the adapter is not
        // built yet, the data waits in the list.
        healthItems.clear()
        healthItems.addAll(data)
        healthAdapter?.notifyDataSetChanged()
    }

    override fun showShenghuoServices(data: List<ItemService>) {
        shenghuoItems.clear()
        shenghuoItems.addAll(data)
        shenghuoAdapter?.notifyDataSetChanged()
    }

    override fun showAllServices(data: List<ItemService>) {
        thirdItems.clear()
        thirdItems.addAll(data)
        thirdAdapter?.notifyDataSetChanged()
    }


    companion object Factory {

        /**
         * The flag is stored in the fragment arguments under the key is_show_card_anim.
         */
        fun newInstance(isShowCardAnim: Boolean): HealthServiceFragment {
            val fragment = HealthServiceFragment()
            val bundle = Bundle()
            bundle.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.arguments = bundle
            return fragment
        }
    }

}
