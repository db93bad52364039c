/*
 * Shows one user's weight or body-fat history as a scrollable line chart inside a card, with two
 * tabs that switch between the two series. createPresenter builds a WeightChartPresenter from the
 * user id in the fragment arguments, and the fragment passes itself in as the ChartView.
 * onViewReady starts that presenter. initData styles the chart once and wires the tabs. Each tab
 * tap restyles both tabs and then calls showChart, which uses the weight underline's visibility to
 * decide which presenter dataset, axis bounds and marker to load.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import bodyfat.history.presenter.WeightChartPresenter
import bodyfat.history.view.ChartView
import com.ralnevex.charting.charts.LineChart
import com.ralnevex.charting.components.Legend
import com.ralnevex.charting.components.MarkerView
import com.ralnevex.charting.components.XAxis
import com.ralnevex.main.R
import com.ralnevex.main.function.aicards.bodyfatscale.widget.BrValueFormatter
import com.ralnevex.main.function.aicards.bodyfatscale.widget.FatMarkerView
import com.ralnevex.main.function.aicards.bodyfatscale.widget.WeightMarkerView
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import kotterknife.bindView
import com.ralnevex.charting.formatter.ValueFormatter
import app.zoom.ChartUtils

/**
 * @desc 体重体脂的某一个值的趋势
 */
class WeightFatTrendFragment : BaseJaneCardFragment<WeightChartPresenter>(), ChartView {

    private val mTvBodyFatScaleTitle by bindView<TextView>(R.id.tv_title)
    private val mSlContent by bindView<ScrollView>(R.id.sl_content)
    private val mVNoData by bindView<View>(R.id.v_no_data)
    private val mLineChart by bindView<LineChart>(R.id.lc_chart)
    private val mTvWeight by bindView<TextView>(R.id.tv_weight)
    private val mVWeightLine by bindView<View>(R.id.v_weight_line)
    private val mTvFat by bindView<TextView>(R.id.tv_fat)
    private val mVFatLine by bindView<View>(R.id.v_fat_line)

    /**
     * Fixed header animation that getHeaderAnim returns; nothing in this class reassigns it.
     */
    private var cardAnim: JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.HEALTH_BROADCAST
    /**
     * Private and never reassigned here, so isDefaultEnabled always returns false from this class.
     */
    private var fullScreen: Boolean = false

    /**
     * Held in a field so getCloseAction hands back the same lambda instance on every call.
     */
    private val onCloseAction: () -> Unit = {
        dismiss()
    }

    override fun onViewReady() {
        super.onViewReady()
        presenter?.start()
    }

    override fun initData() {
        super.initData()

        // A detached fragment returns here before any listener or chart setting is applied, so the
        // chart keeps its library defaults.
        val context: Context? = this@WeightFatTrendFragment.context
        if (context == null) {
            return
        }

        //判断点击的是哪一个，并显示大小和颜色
        mTvWeight?.setOnClickListener {
            mTvWeight?.setTextColor(ContextCompat.getColor(context, R.color.color_1de5e2))
            mTvWeight?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.body_fat_scale_trend_text_size_big)
                    .toFloat()
            )
            mVWeightLine?.isVisible = true
            mTvFat?.setTextColor(ContextCompat.getColor(context, R.color.color_801de5e2))
            mTvFat?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.body_fat_scale_trend_text_size_small)
                    .toFloat()
            )
            mVFatLine?.isVisible = false

            showChart()
        }
        // Mirror of the weight tab: hiding the weight underline is what makes showChart load the
        // fat series.
        mTvFat?.setOnClickListener {
            mTvWeight?.setTextColor(ContextCompat.getColor(context, R.color.color_801de5e2))
            mTvWeight?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.body_fat_scale_trend_text_size_small)
                    .toFloat()
            )
            mVWeightLine?.isVisible = false
            mTvFat?.setTextColor(ContextCompat.getColor(context, R.color.color_1de5e2))
            mTvFat?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.body_fat_scale_trend_text_size_big).toFloat()
            )
            mVFatLine?.isVisible = true

            showChart()
        }
        mLineChart?.setDescription(null)
        mLineChart?.setNoDataText(resources.getString(R.string.customer_statistical_month_nodata))
        mLineChart?.setNoDataTextColor(ContextCompat.getColor(context, R.color.br_colorTextPrimary))
        mLineChart?.setDrawGridBackground(false)
        mLineChart?.setDrawBorders(true)
        mLineChart?.setBorderColor(ContextCompat.getColor(context, R.color.br_white_a10))
        mLineChart?.setBorderWidth(ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.linechart_x1)))
        mLineChart?.setLogEnabled(false)

        // The minimum of 0 set here only holds until showChart replaces both bounds with padded
        // values from the chosen dataset.
        val left = mLineChart?.getAxisLeft()
        //轴线
        left?.apply {
            enableGridDashedLine(
                ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.linechart_x5)),
                ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.linechart_x5)),
                0f
            )
            setDrawZeroLine(true)
            setZeroLineColor(ContextCompat.getColor(context, R.color.br_white_a10))
            setZeroLineWidth(getGridLineWidth())
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            setTextSize(ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.x20)))
            setGridColor(ContextCompat.getColor(context, R.color.br_white_a10))
            setGridLineWidth(ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.linechart_x1)))
            setAxisLineColor(ContextCompat.getColor(context, R.color.br_white_a10))
            setAxisLineWidth(ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.linechart_x1)))
            setAxisMinimum(0.0f)
            setDrawGridLines(true)
            // Left-axis labels go through IntegerValueFormatter, so fractional tick values print
            // as whole numbers.
            setValueFormatter(IntegerValueFormatter())
        }

        // Only the left axis carries values and grid lines; the right axis is switched off
        // entirely.
        val right = mLineChart?.getAxisRight()
        right?.setEnabled(false)
        right?.setDrawGridLines(false)

        val xAxis = mLineChart?.getXAxis()
        xAxis?.apply {
            setEnabled(true)
            setDrawAxisLine(true)
            setDrawLabels(true)
            setDrawGridLines(true)
            enableGridDashedLine(
                ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.linechart_x5)),
                ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.linechart_x5)),
                0f
            )
            // The axis starts at 1 and uses a granularity of 1, so labels fall on whole x values.
            // The formatter looks up the presenter's date label for the value it receives and
            // falls back to an empty string when the presenter or the lookup gives null.
            setAxisMinimum(1f)
            setAvoidFirstLastClipping(true)
            setTextColor(ContextCompat.getColor(context, android.R.color.white))
            setTextSize(ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.x20)))
            setGridLineWidth(ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.linechart_x1)))
            setGridColor(ContextCompat.getColor(context, R.color.br_white_a10))
            setAxisLineColor(ContextCompat.getColor(context, R.color.br_white_a10))
            setAxisLineWidth(ChartUtils.pxToDp(resources.getDimensionPixelSize(R.dimen.linechart_x1)))
            setPosition(XAxis.XAxisPosition.BOTTOM)
            setGranularityEnabled(true)
            setGranularity(1f)
            setLabelCount(5)
            setValueFormatter(BrValueFormatter {
                presenter?.getDateLabels()?.get(it) ?: ""
            })
        }

        // Dragging is on, but X and Y scaling and pinch zoom are each switched off, so gestures
        // pan the chart without zooming it.
        mLineChart?.setTouchEnabled(true)
        mLineChart?.setDragEnabled(true) //平移
        mLineChart?.setScaleEnabled(true) //缩放
        mLineChart?.setScaleXEnabled(false)
        mLineChart?.setScaleYEnabled(false)
        mLineChart?.setPinchZoom(false) //X轴和Y轴缩放保持比例,将该属性设置为false,则X轴和Y轴单独控制缩放
        mLineChart?.setDoubleTapToZoomEnabled(false)
        mLineChart?.setHighlightPerDragEnabled(true)
        //鼠标拖动的时候会有慢慢减速的效果
        mLineChart?.setDragDecelerationEnabled(true)
        mLineChart?.setDragDecelerationFrictionCoef(0.99f)

        // The legend stays enabled but has no form and transparent text, so its entries take no
        // visible shape.
        val legend = mLineChart?.getLegend()
        legend?.apply {
            setEnabled(true)
            setForm(Legend.LegendForm.NONE)
            setTextColor(Color.TRANSPARENT)
        }

        mLineChart?.animateXY(1000, 1000)

        // Installs a weight marker so the chart has one before the first showChart; showChart then
        // replaces it with the marker that matches the chosen series.
        val marker: MarkerView = WeightMarkerView(context)
        marker.setChartView(mLineChart)
        mLineChart?.setMarker(marker)
    }

    override fun createPresenter(): WeightChartPresenter {
        //获取传递过来的 app_user_id
        val appUserId = arguments?.getString("key_app_user_id") ?: ""
        return WeightChartPresenter(this, appUserId)
    }

    override fun getContainerLayoutId(): Int = R.layout.fragment_weight_fat_trend

    /**
     * Sets the description and title on every call, whatever isStart is.
     */
    override fun onCardStart(isStart: Boolean) {
        super.onCardStart(isStart)
        val desc = getString(R.string.weight_fat_trend_desc)
        setContent(desc)
        mTvBodyFatScaleTitle?.text = getString(R.string.weight_fat_trend)
    }

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        //TODO 修改成背景色
        return maker.levelPresets.one
    }

    override fun getCloseAction(): () -> Unit {
        return onCloseAction
    }

    override fun isDefaultEnabled(): Boolean {
        return fullScreen
    }

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return cardAnim
    }

    /**
     * Shows the same description text as onCardStart, but as a toast.
     */
    fun showDescription() {
        val desc = getString(R.string.weight_fat_trend_desc)
        showToast(desc)
    }

    override fun showChart() {
        val context: Context? = this@WeightFatTrendFragment.context
        if (context == null) {
            return
        }
        // Clearing first drops the previous series, so switching tabs never leaves the old line on
        // screen.
        mLineChart?.clear()

        val leftAxis = mLineChart?.getAxisLeft()
        // Holds the chosen dataset's largest x so the view can be scrolled there; it is declared
        // as a var outside the apply blocks so both branches can set it.
        var rightMax: Number? = null
        // Any state other than VISIBLE, including a null view, falls through to the fat series.
        if (mVWeightLine?.visibility == View.VISIBLE) {
            presenter?.getWeightData()?.apply {
                // The bounds passed here are padded by 10 on each side. For example, if getYMin()
                // returns 55 and getYMax() returns 72, the values passed are 45 and 82.
                leftAxis?.setAxisMinimum(getYMin() - 10) //Y轴的最小值设置
                leftAxis?.setAxisMaximum(getYMax() + 10)
                rightMax = getXMax()
            }
            // The marker is replaced together with the data, so the popup format always matches
            // the series shown.
            val marker: MarkerView = WeightMarkerView(context)
            marker.setChartView(mLineChart)
            mLineChart?.setMarker(marker)
            mLineChart?.setData(presenter?.getWeightData())
        } else {
            presenter?.getFatData()?.apply {
                // The fat series gets the same 10-unit padding; for example, values from 18 to 25
                // give bounds of 8 and 35, and a minimum below 10 gives a negative lower bound.
                leftAxis?.setAxisMinimum(getYMin() - 10) //Y轴的最小值设置
                leftAxis?.setAxisMaximum(getYMax() + 10)
                rightMax = getXMax()
            }
            val marker: MarkerView = FatMarkerView(context)
            marker.setChartView(mLineChart)
            mLineChart?.setMarker(marker)
            mLineChart?.setData(presenter?.getFatData())
        }

        if (rightMax != null) {
            // The `!!` is needed because Kotlin cannot smart-cast a local var that a lambda
            // assigns. rightMax stays null, and moveViewToX is skipped, when the presenter or the data is
            // null.
            val visualCount = rightMax!!.toFloat()
            // Scrolls the window toward the last x value, so the newest points are in view first.
            mLineChart?.moveViewToX(visualCount)
        }

        // Limits the visible x span to 3 units, so a longer history has to be dragged through
        // instead of being squeezed into view.
        mLineChart?.setVisibleXRangeMaximum(3f)
        mLineChart?.invalidate()
    }

    override fun showNoData() {
        // The toast and the swap of content for the no-data view happen together; nothing in this
        // class makes the content visible again.
        showToast(getString(R.string.body_fat_scale_all_record_no_data))
        mSlContent?.isVisible = false
        mVNoData?.isVisible = true
    }

    /**
     * toInt truncates toward zero, so 72.9 becomes "72" and a padded bound of -0.5 becomes "0".
     */
    class IntegerValueFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return value.toInt().toString()
        }
    }

    /**
     * Stores the id under the same key that createPresenter reads, which is how the presenter gets
     * its user.
     */
    companion object Factory {
        fun newInstance(appUserId: String) =
            WeightFatTrendFragment().apply {
                arguments = Bundle().apply {
                    putString("key_app_user_id", appUserId)
                }
            }
    }
}
