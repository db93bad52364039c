package com.ralnevex.main.function.aicards.recommend.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recommend.adapter.RecommendListAdapter
import app.recommend.presenter.RecommendListPresenter
import app.recommend.view.RecommendListView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText
import com.ralnevex.main.function.main.entity.HealthServiceEntity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.EventBus

/**
 * Example questions of every configured service (opened from the health service card): one row
 * per service with its icon, name and first example question. Tapping a row closes the card and
 * sends that question.
 */
class RecommendListFragment : BaseJaneCardFragment<RecommendListPresenter>(), RecommendListView {

    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    private val services = mutableListOf<HealthServiceEntity>()
    private val adapter = RecommendListAdapter(services) { _, service ->
        val question = service.subType?.substringBefore(",")?.trim()
        if (!question.isNullOrEmpty()) {
            close()
            EventBus.getDefault().post(SendRecommendDetailText(question))
        }
    }

    override fun createPresenter(): RecommendListPresenter = RecommendListPresenter(this)

    override fun getContainerLayoutId(): Int = R.layout.fragment_recommend_list

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle =
        maker.ringPalette.ringApps

    override fun initData() {
        super.initData()
        setTitleRes(R.string.recommend_title)
        mRvList?.layoutManager = LinearLayoutManager(context)
        mRvList?.adapter = adapter
        presenter?.start()
    }

    override fun showServices(services: List<HealthServiceEntity>) {
        this.services.clear()
        this.services.addAll(services)
        adapter.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance(isShowCardAnim: Boolean): RecommendListFragment {
            val fragment = RecommendListFragment()
            val bundle = Bundle()
            bundle.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.arguments = bundle
            return fragment
        }
    }
}
