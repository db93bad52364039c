/*
 * Shows a stock card from two fragment arguments: a description and a JSON array of stock records.
 * newInstance packs both into the argument bundle; initData reads them back, decodes the JSON
 * through StockDataListType and fills either the single-stock layout (one record) or the two-index
 * layout (first and second records). Every view property calls findViewById on the current root
 * view each time it is read, so initData must run after the view exists. The sign of change_amount
 * picks the rise or fall colours, and formatTime turns millisecond strings into readable times.
 */
package app.card.stock

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.StockJsonData
import com.google.gson.Gson
import app.health.check.presenter.NoopPresenter
import java.text.SimpleDateFormat
import java.util.Date

class StockCardFragment : BaseJaneCardFragment<NoopPresenter>() {

    /**
     * Returned by getHeaderAnim; nothing in this class reassigns it.
     */
    private var cardAnim = JaneCardHeaderView.JaneCardAnim.LIFE_POI

    override fun initData() {
        super.initData()
        // The !! throws if the fragment was built without a bundle; newInstance always sets one
        // holding both keys.
        val desc = arguments!!.getString("key_desc")
        val stockJson = arguments!!.getString("key_obj")
        setTitleRes(R.string.stock_name)
        setContent(desc);

        // Without key_obj only the title and description are set, and neither layout is made
        // visible.
        if (stockJson != null) {
            try {
                // The TypeToken subclass carries the full List<StockData> type so Gson builds
                // StockData objects rather than maps; the cast itself is unchecked. A parse
                // failure, or any later failure not caught inside, ends in the outer catch.
                val stockList = Gson().fromJson<Any>(
                    stockJson, StockDataListType().type
                ) as List<StockJsonData.StockData>
                // Exactly one record means a single stock; any other count takes the index branch,
                // which reads positions 0 and 1.
                if (stockList.size == 1) {
                    // 显示个股
                    stockLayout?.visibility = View.VISIBLE
                    val stockData = stockList[0]
                    // 涨跌
                    val fluctuationRangeStr = stockData.change_amount
                    // Zero counts as a fall: "0.00" gives 0f, which is not > 0, so it is shown
                    // without a plus. "1.25" takes the rise branch and shows "+1.25". Non-numeric
                    // text throws here, after the stock layout is already visible.
                    if (fluctuationRangeStr.toFloat() > 0) {
                        // 涨
                        riseAndFallView?.setBackgroundResource(R.mipmap.icon_zhang);
                        changeRateView?.setTextColor(resources.getColor(R.color.color_ff1c47))
                        changeAmountView?.setTextColor(resources.getColor(R.color.color_ff1c47))
                        curPriceView?.setTextColor(resources.getColor(R.color.color_ff1c47))
                        // Only the rise branch adds "+", since the fall branch shows the value
                        // exactly as received.
                        changeAmountView?.text = "+${stockData.change_amount}"
                        changeRateView?.text = "+${stockData.change_rate}"
                    } else {
                        // 跌
                        riseAndFallView?.setBackgroundResource(R.mipmap.icon_die);
                        changeRateView?.setTextColor(resources.getColor(R.color.color_00c249))
                        changeAmountView?.setTextColor(resources.getColor(R.color.color_00c249))
                        curPriceView?.setTextColor(resources.getColor(R.color.color_00c249))
                        changeAmountView?.text = stockData.change_amount
                        changeRateView?.text = stockData.change_rate
                    }

                    // 股票标题
                    stockTitleView?.text = "${stockData.name} ${stockData.id}"
                    // 当前价格
                    curPriceView?.text = stockData.cur_price
                    // 开盘价
                    openPriceView?.text = stockData.price_start
                    // 最高价格
                    priceHighView?.text = stockData.price_high
                    // 成交量
                    volumeView?.text = stockData.volume
                    // 最低价格
                    priceLowView?.text = stockData.price_low
                    // 收盘价
                    priceEndView?.text = stockData.price_end
                    // 成交额
                    amountView?.text = stockData.amount
                    // The time arrives as a string of epoch milliseconds, which formatTime
                    // converts.
                    val timeStr = stockData.time
                    val newTimeStr = formatTime(timeStr)
                    // 股票时间
                    stockTimeView?.text = newTimeStr

                } else {
                    // 显示大盘
                    bigPlateLayout?.visibility = View.VISIBLE
                    // 上证
                    val shanghai = stockList[0]
                    // 深证
                    val shenzhen = stockList[1]
                    // This inner try keeps index failures local: the index layout stays visible
                    // with whatever was filled before the exception.
                    try {
                        // Both values are parsed before any view changes, so a bad value in either
                        // leaves all index text unset.
                        val shanghaiRange = shanghai.change_amount.toFloat()
                        val shenzhenRange = shenzhen.change_amount.toFloat()
                        // Same rule as the single stock: above zero is a rise, zero or below is a
                        // fall.
                        if (shanghaiRange > 0) {
                            // 上证：涨
                            shangHaiCurPriceView?.setTextColor(resources.getColor(R.color.color_ff1c47))
                            shangHaiChangeRateView?.setTextColor(resources.getColor(R.color.color_ff1c47))
                            shangHaiChangeAmountView?.setTextColor(resources.getColor(R.color.color_ff1c47))
                            shangHaiChangeRateView?.text = "+${shanghai.change_rate}"
                            shangHaiChangeAmountView?.text = "+${shanghai.change_amount}"
                        } else {
                            // 上证：跌
                            shangHaiCurPriceView?.setTextColor(resources.getColor(R.color.color_00c249))
                            shangHaiChangeRateView?.setTextColor(resources.getColor(R.color.color_00c249))
                            shangHaiChangeAmountView?.setTextColor(resources.getColor(R.color.color_00c249))
                            shangHaiChangeRateView?.text = shanghai.change_rate
                            shangHaiChangeAmountView?.text = shanghai.change_amount
                        }
                        // Shenzhen is judged on its own value, so the two rows can show different
                        // directions.
                        if (shenzhenRange > 0) {
                            // 深证：涨
                            shenZhenCurPriceView?.setTextColor(resources.getColor(R.color.color_ff1c47))
                            shenZhenChangeRateView?.setTextColor(resources.getColor(R.color.color_ff1c47))
                            shenZhenChangeAmountView?.setTextColor(resources.getColor(R.color.color_ff1c47))
                            shenZhenChangeRateView?.text = "+${shenzhen.change_rate}"
                            shenZhenChangeAmountView?.text = "+${shenzhen.change_amount}"
                        } else {
                            // 深证：跌
                            shenZhenCurPriceView?.setTextColor(resources.getColor(R.color.color_00c249))
                            shenZhenChangeRateView?.setTextColor(resources.getColor(R.color.color_00c249))
                            shenZhenChangeAmountView?.setTextColor(resources.getColor(R.color.color_00c249))
                            shenZhenChangeRateView?.text = shenzhen.change_rate
                            shenZhenChangeAmountView?.text = shenzhen.change_amount
                        }
                        // 上证股票
                        shangHaiStockView?.text = shanghai.name
                        // 上证股票代码
                        shangHaiCodeView?.text = shanghai.id
                        // 上证当前价格
                        shangHaiCurPriceView?.text = shanghai.cur_price.replace("点","")
                        // The current price above drops its "点" text, while the time uses the same
                        // millisecond formatting as the single stock.
                        val shanghaiTimeStr = shanghai.time
                        val newShanghaiTimeStr = formatTime(shanghaiTimeStr)
                        // 上证股票时间
                        shangHaiTimeView?.text = newShanghaiTimeStr


                        // 深证股票
                        shenZhenStockView?.text = shenzhen.name
                        // 深证股票代码
                        shenZhenCodeView?.text = shenzhen.id
                        // 深证当前价格
                        shenZhenCurPriceView?.text = shenzhen.cur_price.replace("点","")
                        val shenzhenTimeStr = shenzhen.time
                        val newShenzhenTimeStr = formatTime(shenzhenTimeStr)
                        // 深证股票时间
                        shenZhenTimeView?.text = newShenzhenTimeStr

                    } catch (e: Exception) {
                        // The error is only printed; the card keeps whatever was filled in.
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {

        /**
         * The animation flag is stored under "is_show_card_anim", a key this class never reads.
         */
        fun newInstance(desc: String, data: String, isAnim: Boolean): StockCardFragment {

            val fragment = StockCardFragment()
            val args = bundleOf(
                "key_desc" to desc,
                "key_obj" to data,
                "is_show_card_anim" to isAnim
            )

            // Arguments set before the fragment is attached are restored when the system recreates
            // it, so initData can rely on them.
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * This layout must define every id that the view properties look up. A missing id yields null,
     * and the safe calls then skip that field silently.
     */
    override fun getContainerLayoutId(): Int {
        return R.layout.fragment_stock
    }

    /**
     * The header takes its style from the maker's ring palette.
     */
    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle {
        return maker.ringPalette.ringApps
    }

    /**
     * 时间格式化
     */
    fun formatTime(timeStr : String) : String {
        // A new formatter is built on each call, using the device's default locale and time zone.
        // "0" prints as "1970-01-01 00:00" in UTC and as "1970-01-01 08:00" in UTC+8. Non-numeric
        // input throws NumberFormatException, which falls to the caller's catch.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val date = Date(timeStr.toLong())
        return sdf.format(date)
    }

    /**
     * Always returns the fixed LIFE_POI value held in cardAnim.
     */
    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim {
        return cardAnim
    }

    /**
     * Only delegates to the base class; this class has nothing of its own to release.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 涨跌图标
     */
    private val riseAndFallView: ImageView?
        get() = this.requireView()!!.findViewById(R.id.iv_rise_and_fall)

    /**
     * 涨跌幅
     */
    private val changeRateView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_change_rate)

    /**
     * 涨跌额
     */
    private val changeAmountView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_change_amount)

    /**
     * 当前价格
     */
    private val curPriceView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_cur_price)

    /**
     * 开盘价格
     */
    private val openPriceView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_open_price)

    /**
     * 最高价格
     */
    private val priceHighView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_price_high)

    /**
     * 成交量
     */
    private val volumeView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_volume)

    /**
     * 最低价格
     */
    private val priceLowView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_price_low)

    /**
     * 收盘价格
     */
    private val priceEndView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_price_end)

    /**
     * 成交额
     */
    private val amountView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_amount)

    /**
     * 大盘布局
     */
    private val bigPlateLayout: RelativeLayout?
        get() = this.requireView()!!.findViewById(R.id.rl_big_plate)

    /**
     * 个股布局
     */
    private val stockLayout: RelativeLayout?
        get() = this.requireView()!!.findViewById(R.id.rl_stock)

    /**
     * 上证涨跌幅
     */
    private val shangHaiChangeRateView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shanghai_change_rate)

    /**
     * 上证涨跌额
     */
    private val shangHaiChangeAmountView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shanghai_change_amount)

    /**
     * 上证当前价格
     */
    private val shangHaiCurPriceView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shanghai_cur_price)

    /**
     * 上证股票代码
     */
    private val shangHaiCodeView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shanghai_stock_code)

    /**
     * 上证
     */
    private val shangHaiStockView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shanghai_stock)

    /**
     * 上证股票时间
     */
    private val shangHaiTimeView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shanghai_time)

    /**
     * 深证涨跌幅
     */
    private val shenZhenChangeRateView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shenzhen_change_rate)

    /**
     * 深证涨跌额
     */
    private val shenZhenChangeAmountView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shenzhen_change_amount)

    /**
     * 深证当前价格
     */
    private val shenZhenCurPriceView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shenzhen_cur_price)

    /**
     * 深证股票代码
     */
    private val shenZhenCodeView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shenzhen_stock_code)

    /**
     * 深证
     */
    private val shenZhenStockView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shenzhen_stock)

    /**
     * 深证股票时间
     */
    private val shenZhenTimeView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_shenzhen_time)

    /**
     * 股票标题
     */
    private val stockTitleView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_stock_title)

    /**
     * 股票时间
     */
    private val stockTimeView: TextView?
        get() = this.requireView()!!.findViewById(R.id.tv_stock_time)

}
