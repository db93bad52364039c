/*
 * Shows a TV schedule card for one station. initData reads the description and program data from
 * the arguments, writes the station name and a formatted date with its weekday, and attaches a
 * TVProgramAdapter. When the is_highlight bitmask is non-zero, the list is scrolled so that the
 * first highlighted program sits at the top. The date is a millisecond timestamp that is turned
 * into a string and parsed back by both formatters.
 */
package app.card.program.ui

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.card.program.adapter.TVProgramAdapter
import app.health.check.presenter.NoopPresenter
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.TVJsonData
import java.text.SimpleDateFormat
import java.util.Date

/**
 * description：节目单 显示card
 */
class TVProgramFragment : BaseJaneCardFragment<NoopPresenter>() {

    private val mTvTitle: TextView?
        get() = requireView().findViewById(R.id.tv_title)
    private val mTvTime: TextView?
        get() = requireView().findViewById(R.id.tv_time)
    private val mRvPrograme: RecyclerView?
        get() = requireView().findViewById(R.id.rv_tv_programe)

    var adapter: TVProgramAdapter? = null

    override fun initData() {
        super.initData()
        setTitleRes(R.string.tv_programe)
        setContent(arguments?.getString("key_desc"))
        val data = arguments?.getParcelable<TVJsonData.TVProgramData>("key_obj")
        val date = formatDate(data?.date.toString())
        val weekDate = formatWeekday(data?.date.toString())
        mTvTitle?.text = data?.station_name
        mTvTime?.text = "$date $weekDate"
        if (data != null && data.is_highlight == 0L) {
            // 列表默认从第一个开始
            adapter = TVProgramAdapter(data)
            mRvPrograme?.adapter = adapter
            mRvPrograme?.layoutManager = LinearLayoutManager(activity)
        } else {
            // 找到第一个为1的, 列表从那个开始计算
            adapter = if (data != null) TVProgramAdapter(data) else null
            mRvPrograme?.adapter = adapter
            val layoutManager = LinearLayoutManager(activity)
            mRvPrograme?.layoutManager = layoutManager
            val i = data?.let { findHighlightIndex(it) }
            i?.let {
                // 如果i为null 代表没有数据, 不滚动
                // 否则从第一个为1 的位置开始
                layoutManager.scrollToPositionWithOffset(it, 0)
            }
        }
    }

    // 找到第一个是1的index
    private fun findHighlightIndex(item: TVJsonData.TVProgramData): Int {
        var index = 0
        if (item.is_highlight == 0L) {
            return index
        }
        // Bit i of the mask marks program i. For example, a mask of 12 (binary 1100) has bits 0
        // and 1 clear and bit 2 set, which gives index 2. If no bit below time.size is set, the
        // result stays 0.
        for (i in 0 until item.time.size) {
            val bit = 1L
            if ((item.is_highlight shr i) and bit == 1L) {
                index = i
                break
            }
        }
        return index
    }

    // 时间格式化
    private fun formatWeekday(data: String): String {
        val date = Date()
        // A value that is not a number yields an empty weekday instead of an exception.
        val millis = try {
            data.toLong()
        } catch (e: NumberFormatException) {
            return ""
        }
        date.time = millis
        // Date.day is the weekday in the default time zone, from 0 for Sunday through 6 for
        // Saturday, matching the order of the branches below.
        return when (date.day) {
            0 -> getString(R.string.data_sun)
            1 -> getString(R.string.data_mon)
            2 -> getString(R.string.data_tues)
            3 -> getString(R.string.data_wed)
            4 -> getString(R.string.data_thur)
            5 -> getString(R.string.data_fir)
            6 -> getString(R.string.data_sat)
            else -> ""
        }
    }

    // 日期格式化
    private fun formatDate(data: String): String {
        // The pattern comes from a string resource and is applied with the default locale and time
        // zone.
        val simpleDateFormat = SimpleDateFormat(getString(R.string.tv_data))
        return simpleDateFormat.format(Date(data.toLong()))
    }

    companion object Factory {
        /**
         * These argument keys must match the ones read back in initData.
         */
        fun newInstance(desc: String, data: TVJsonData.TVProgramData, showAnim: Boolean): TVProgramFragment {
            val fragment = TVProgramFragment()
            fragment.arguments = Bundle().also {
                it.putString("key_desc", desc)
                it.putParcelable("key_obj", data)
                it.putBoolean("is_show_card_anim", showAnim)
            }
            return fragment
        }
    }

    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_tv_programe
    }

    override fun createCardStyle(maker: StyleMaker): HeaderStyle {
        return maker.ringPalette.ringApps
    }

    var cardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim? {
        return cardAnim
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
