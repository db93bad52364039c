/*
 * Shows the detail card for one bus line: its title, start and end stations, first and last bus
 * times with mileage, the start and end stop names, and a map row. newInstance stores the title,
 * description, animation flag and optional BusInfoData in the arguments. onViewReady reads them
 * back and fills the text views from the lists in that data. It also wires the map row either to
 * open BusInfoMapActivity with the first line item or to show an error toast.
 */
package app.bus.info.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import app.health.check.presenter.NoopPresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.busInfo.activity.BusInfoMapActivity
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData
import com.ralnevex.voicelib.utils.CustomToast
import kotterknife.bindOptionalView

class BusInfoFragment : BaseJaneCardFragment<NoopPresenter>() {
    private val mTvTitle: TextView? by bindOptionalView(R.id.tv_title)
    private val mTvStart: TextView? by bindOptionalView(R.id.tv_start)
    private val mTvEnd: TextView? by bindOptionalView(R.id.tv_end)
    private val mTvTime: TextView? by bindOptionalView(R.id.tv_time)
    private val mTvStartInfo: TextView? by bindOptionalView(R.id.tv_start_info)
    private val mTvStartInfoContent: TextView? by bindOptionalView(R.id.tv_start_info_content)
    private val mTvEndInfo: TextView? by bindOptionalView(R.id.tv_end_info)
    private val mTvEndInfoContent: TextView? by bindOptionalView(R.id.tv_end_info_content)
    private var cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.BUS
    private val mLlMap: LinearLayout? by bindOptionalView(R.id.ll_map)

    companion object Factory{
        fun newInstance(
            desc: String,
            contentTitle :String,
            data: BusInfoJsonData.BusInfoData?,
            isShowCardAnim : Boolean
        ):BusInfoFragment{
            val fragment = BusInfoFragment()
            val bundle = Bundle()
            bundle.putString("key_content_title",contentTitle)
            bundle.putString("key_desc",desc)
            bundle.putBoolean("is_show_card_anim",isShowCardAnim);
            // Without data the key is left out, so onViewReady finds null and leaves the station
            // and time views as the layout defines them.
            if(data!=null)
                bundle.putParcelable("key_obj",data)
            fragment.arguments=bundle
            return fragment
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onViewReady() {
        super.onViewReady()
        setTitleRes(R.string.bus)
        // A missing title falls back to an empty string, so the header then shows only the detail
        // suffix.
        val title = arguments?.getString("key_content_title") ?: ""
        mTvTitle?.text = title+getString(R.string.detail)
        val desc = getString(R.string.following_results_are_found_for_you)
        setContent(desc)
        val data = arguments?.getParcelable<BusInfoJsonData.BusInfoData?>("key_obj")
        if(data!=null){
            // Each list read here must hold at least one element, because only index 0 is read.
            mTvStart?.text = getString(R.string.departure_station)+data.bus_start.get(0)
            mTvEnd?.text = getString(R.string.terminal_station)+data.bus_end.get(0)
            // The early time, the last time and the mileage are joined with four spaces, e.g.
            // "<early label>06:00    <last label>22:00    12km".
            mTvTime?.text = getString(R.string.businfo_early_bus)+data.early_bus.get(0)+"    "+getString(R.string.businfo_last_bus)+data.last_bus.get(0)+"    "+data.mileage.get(0)
            mTvStartInfo?.text= getString(R.string.departure)+ data.bus_start.get(0)
            mTvStartInfoContent?.text=data.stop_names.get(0)
            mTvEndInfo?.text= getString(R.string.terminal)+data.bus_end.get(0)
            // The end stop uses index 1 when there are two or more stop names, otherwise index 0.
            // For example, ["A", "B", "C"] shows A at the start and B at the end, while ["A"]
            // shows A at both.
            mTvEndInfoContent?.text=data.stop_names.get(if(data.stop_names.size == 1)0 else 1)
        }
        mLlMap?.setOnClickListener{
            // The listener captures the data read once above. It shows the toast when that data or
            // its bus_line_items is null or empty.
            if(data==null||data.bus_line_items==null||data.bus_line_items.isEmpty()) {
                 CustomToast.makeToast(context,getString(R.string.bus_error))
             }else{
                // Only the first line item is passed to the map screen, and nothing happens if the
                // fragment has no activity.
                activity?.let { it -> BusInfoMapActivity.startBusLine(it,data.bus_line_items.get(0)) }
            }
        }
     }

    override fun getContainerLayoutId(): Int {
        return R.layout.view_bus_info
    }

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.ringPalette.ringBus
    }

    override  fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim = cardAnim
}
