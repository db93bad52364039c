package com.ralnevex.main.function.aicards.recommend.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recommend.adapter.RecommendAdapter
import app.recommend.presenter.RecommendDetailsPresenter
import app.recommend.view.RecommendDetailsView
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import kotterknife.bindOptionalView
import org.greenrobot.eventbus.EventBus

/**
 * One recommended service (type 11, or a tap in the health service card): its name and the
 * example questions of its comma-separated subType. Tapping a question closes the card and sends
 * it as the next question. type 201 looks the position up in the health services, any other type
 * in the life services.
 */
class RecommendDetailsFragment : BaseJaneCardFragment<RecommendDetailsPresenter>(), RecommendDetailsView {

    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)

    private val questions = mutableListOf<String>()
    private val adapter = RecommendAdapter(questions) { _, question ->
        close()
        EventBus.getDefault().post(SendRecommendDetailText(question))
    }

    override fun createPresenter(): RecommendDetailsPresenter = RecommendDetailsPresenter(this)

    override fun getContainerLayoutId(): Int = R.layout.fragment_recommend_details

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle =
        maker.ringPalette.ringApps

    override fun initData() {
        super.initData()
        setTitleRes(R.string.recommend_title)
        mRvList?.layoutManager = LinearLayoutManager(context)
        mRvList?.adapter = adapter
        presenter?.loadServices(arguments?.getInt(KEY_POSITION) ?: 0, arguments?.getInt(KEY_TYPE) ?: 0)
    }

    override fun showService(type: String, subType: String) {
        mTvTitle?.text = type
        questions.clear()
        questions.addAll(subType.split(",").map { it.trim() }.filter { it.isNotEmpty() })
        adapter.notifyDataSetChanged()
    }

    companion object {
        private const val KEY_POSITION = "position"
        private const val KEY_TYPE = "type"
        private const val KEY_FROM = "from"

        @JvmStatic
        @JvmOverloads
        fun newInstance(position: Int, type: Int, from: Int = 0, isShowCardAnim: Boolean): RecommendDetailsFragment {
            val fragment = RecommendDetailsFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_POSITION, position)
            bundle.putInt(KEY_TYPE, type)
            bundle.putInt(KEY_FROM, from)
            bundle.putBoolean("is_show_card_anim", isShowCardAnim)
            fragment.arguments = bundle
            return fragment
        }
    }
}
