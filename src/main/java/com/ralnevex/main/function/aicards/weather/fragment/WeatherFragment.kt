package com.ralnevex.main.function.aicards.weather.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.weather.ExponentUtil
import app.weather.adapter.ExponentAdapter
import app.weather.adapter.WeatherAdapter
import com.ralnevex.main.R
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment
import com.ralnevex.main.function.main.widget.JaneCardHeaderView
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData
import kotterknife.bindOptionalView
import weather.presenter.WeatherPresenter
import weather.view.WeatherView

/**
 * Weather card (type 7): the day asked about (icon, temperatures, weather, date and its indexes)
 * over a row of the other forecast days. weather_data is the forecast list as JSON.
 */
class WeatherFragment : BaseJaneCardFragment<WeatherPresenter>(), WeatherView {

    private val mTodayView: View? by bindOptionalView(R.id.rl_weather)
    private val mIconView: ImageView? by bindOptionalView(R.id.iv_weather_icon)
    private val mDateView: TextView? by bindOptionalView(R.id.tv_weather_date)
    private val mTemperatureView: TextView? by bindOptionalView(R.id.tv_weather_temperature)
    private val mWeatherView: TextView? by bindOptionalView(R.id.tv_weather_weather)
    private val mExponentList: RecyclerView? by bindOptionalView(R.id.rv_exponent_list)
    private val mWeatherList: RecyclerView? by bindOptionalView(R.id.rv_weather_list)

    private val exponentAdapter = ExponentAdapter()
    private val otherDays = mutableListOf<WeatherJsonData.WeatherData>()
    private val weatherAdapter = WeatherAdapter(otherDays)

    override fun createPresenter(): WeatherPresenter = WeatherPresenter(this)

    override fun getContainerLayoutId(): Int = R.layout.fragment_weather

    override fun createCardStyle(maker: BaseJaneCardFragment.StyleMaker): BaseJaneCardFragment.HeaderStyle =
        maker.ringPalette.ringWeather

    override fun getHeaderAnim(): JaneCardHeaderView.JaneCardAnim = JaneCardHeaderView.JaneCardAnim.WEATHER

    override fun initData() {
        super.initData()
        setTitleRes(R.string.weather_title)
        setContent(arguments?.getString(KEY_DISPLAY_TEXT) ?: "")
        mExponentList?.layoutManager = GridLayoutManager(context, 3)
        mExponentList?.adapter = exponentAdapter
        mWeatherList?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mWeatherList?.adapter = weatherAdapter
        presenter?.parseWeatherData(arguments?.getString(KEY_WEATHER_DATA) ?: "")
    }

    override fun showWeather(todayWeather: WeatherJsonData.WeatherData?, tmp: List<WeatherJsonData.WeatherData>) {
        if (todayWeather == null) {
            mTodayView?.visibility = View.GONE
            exponentAdapter.updateExponents(null)
        } else {
            mTodayView?.visibility = View.VISIBLE
            mIconView?.let { ExponentUtil.setWeatherIcon(it, todayWeather.weather1, todayWeather.weather2) }
            mDateView?.text = "${ExponentUtil.formatDay(todayWeather.real_date)} " +
                ExponentUtil.formatWeek(todayWeather.date, todayWeather.real_date)
            mTemperatureView?.text = temperatureText(todayWeather.temperature_low, todayWeather.temperature_high)
            mWeatherView?.text = weatherText(todayWeather.weather1, todayWeather.weather2)
            exponentAdapter.updateExponents(todayWeather.exponents)
        }
        otherDays.clear()
        otherDays.addAll(tmp)
        weatherAdapter.notifyDataSetChanged()
    }

    /** "-3℃" and "5℃" give "-3/5℃", as the forecast rows show it; one value alone gives that value. */
    private fun temperatureText(low: String?, high: String?): String {
        val values = listOfNotNull(low, high).map { it.replace("℃", "") }
        return if (values.isEmpty()) "" else values.joinToString("/") + "℃"
    }

    /** The same weather by day and night is shown once, else "day转night". */
    private fun weatherText(day: String?, night: String?): String = when {
        day.isNullOrEmpty() -> night ?: ""
        night.isNullOrEmpty() || night == day -> day
        else -> day + "转" + night
    }

    companion object {
        private const val KEY_DISPLAY_TEXT = "display_text"
        private const val KEY_WEATHER_DATA = "weather_data"

        @JvmStatic
        fun newInstance(displayText: String, weatherData: String, isShowAnim: Boolean): WeatherFragment {
            val fragment = WeatherFragment()
            val bundle = Bundle()
            bundle.putString(KEY_DISPLAY_TEXT, displayText)
            bundle.putString(KEY_WEATHER_DATA, weatherData)
            bundle.putBoolean("is_show_card_anim", isShowAnim)
            fragment.arguments = bundle
            return fragment
        }
    }
}
