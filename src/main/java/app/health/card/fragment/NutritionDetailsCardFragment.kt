/*
 * A card fragment that loads one nutrition detail through NutritionPresenter and shows it in a
 * vertical list. newInstance packs the type and id into the arguments. onViewReady reads them back
 * and asks the presenter to load. The presenter reports back through showNutritionDetail, which
 * hands the result to the adapter. initData builds that adapter with whatever value detailType
 * holds when it runs.
 */
package app.health.card.fragment

import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.health.huofar.presenter.NutritionPresenter
import app.health.huofar.view.NutritionDetailView
import com.ralnevex.main.R
import com.ralnevex.main.function.health.huofar.adapter.NutritionDetailsCardAdapter
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import kotterknife.bindView

class NutritionDetailsCardFragment : BaseJaneCardFragment<NutritionPresenter>(), NutritionDetailView {


    companion object {

        /**
         * The keys written here must match the ones onViewReady reads.
         */
        fun newInstance(type: Int, id: Long): NutritionDetailsCardFragment {

            val args = bundleOf(
                "key_id" to id,
                "key_type" to type,
            )
            val fragment = NutritionDetailsCardFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun createCardStyle(maker: StyleMaker): ValueStyle {
        return maker.levelPresets.one
    }

    override fun getCardConfig(): CardConfig {
        return CardConfig(false, false, false, false, false)
    }

    override fun getContainerLayoutId(): Int = R.layout.fragment_nutrition_details_card

    override fun createPresenter(): NutritionPresenter = NutritionPresenter(this)

    override fun getVaryView(): View? = mRecyclerView

    val mRecyclerView: RecyclerView by bindView(R.id.recyclerView)

    var adapter: NutritionDetailsCardAdapter? = null

    var detailType: Int = 1

    override fun onViewReady() {
        super.onViewReady()

        // -1 and 1 are used when a key is missing. The arguments bundle itself must be set, as
        // newInstance does, or the !! throws.
        val id = arguments!!.getLong("key_id", -1)

        detailType = arguments!!.getInt("key_type", 1)

        presenter?.loadNutrition(detailType, id)
    }


    override fun initData() {
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        // The adapter keeps this fragment and the current detailType. If initData runs before
        // onViewReady has read the argument, it gets the default of 1.
        adapter = NutritionDetailsCardAdapter(this, detailType)
        mRecyclerView.adapter = adapter
    }


    override fun showNutritionDetail(result: NutritionDetailEntity) {
        // Does nothing if initData has not yet created the adapter.
        adapter?.setEntity(result)
    }
}
