/*
 * Builds a card that lists bus stops, each with the names of the lines serving it. newInstance
 * packs the description, the stop list and an animation flag into the arguments bundle. initData
 * later reads the description and list back, turns each BusJsonData.BusData into a BusEntity, and
 * hands the rows to a BusAdapter on a vertical RecyclerView. The header style and animation are
 * fixed to the bus variants.
 */
package app.bus.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bus.list.adapter.BusAdapter
import app.bus.list.entity.BusEntity
import app.health.check.presenter.NoopPresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.BusJsonData
import kotterknife.bindOptionalView

class BusFragment : BaseJaneCardFragment<NoopPresenter>() {
    companion object Factory {
        fun newInstance(
            desc: String,
            busData: ArrayList<BusJsonData.BusData>?,
            isShowCardAnim :Boolean,
        ): BusFragment {
            val bundle = Bundle().apply {
                // A null busData is stored as is; initData then gets a null list and shows an
                // empty adapter.
                putParcelableArrayList("key_obj", busData)
                putString("key_desc", desc)
                putBoolean("is_show_card_anim", isShowCardAnim)
            }
            val fragment = BusFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mRvList: RecyclerView? by bindOptionalView(R.id.rv_list)
    private var adapter: BusAdapter? = null
    private var cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.BUS


    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.ringPalette.ringBus
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.view_jane_bus
    }

    override fun initData() {
        super.initData()
        setTitleRes(R.string.bus)
        val items: ArrayList<BusEntity> = arrayListOf()
        arguments?.let {
            setContent(it.getString("key_desc"))
            val list: ArrayList<BusJsonData.BusData>? =
                it.getParcelableArrayList("key_obj")
            list?.forEach { busData ->
                // Join the non-empty line names with " / "
                val stringBuilder = StringBuilder()
                // The separator is added only when the builder already holds text, so bus_name
                // ["1", "", "23"] gives "1 / 23". A null bus_name gives an empty string.
                busData.bus_name?.forEach { name ->
                    if (name.isNotEmpty()) {
                        if (stringBuilder.isNotEmpty()) stringBuilder.append(" / ")
                        stringBuilder.append(name)
                    }

                }
                items.add(
                    BusEntity(
                        busData.stop_name,
                        stringBuilder.toString()
                    )
                )

            }
        }
        // The adapter is created even without arguments, so the list renders empty rather than
        // unset.
        adapter = BusAdapter(items)
        mRvList?.adapter = adapter
        // The layout manager becomes null when the fragment has no activity.
        mRvList?.layoutManager = activity?.let { LinearLayoutManager(it) }
    }

    override  fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim = cardAnim
}
