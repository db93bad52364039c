package app.weather

import android.widget.ImageView
import app.card.bundle.WeatherHelper
import java.util.Calendar

/**
 * Formatting for the weather card: the icon of a day's weather, its date and its weekday.
 */
object ExponentUtil {

    private val weekNames = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")

    /**
     * The day's weather picks the icon; without it, the night's. Names are matched as
     * WeatherHelper does ("晴转多云" shows 多云).
     */
    @JvmStatic
    fun setWeatherIcon(view: ImageView, weather1: String?, weather2: String?) {
        val weather = if (!weather1.isNullOrEmpty()) weather1 else weather2
        view.setImageResource(WeatherHelper.weatherIconFor(weather))
    }

    /**
     * "2019-05-12" (or "20190512", "2019/05/12") gives "05/12"; anything else is returned as it is.
     */
    @JvmStatic
    fun formatDay(realDate: String?): String {
        val parts = splitDate(realDate) ?: return realDate ?: ""
        return String.format("%02d/%02d", parts[1], parts[2])
    }

    /**
     * The day's own label ("今天", "周一"...) when the data has one, else the weekday of the real
     * date, else "".
     */
    @JvmStatic
    fun formatWeek(date: String?, realDate: String?): String {
        if (!date.isNullOrEmpty() && splitDate(date) == null) return date
        val parts = splitDate(realDate) ?: splitDate(date) ?: return ""
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(parts[0], parts[1] - 1, parts[2])
        return weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    /** Year, month and day of a date written with or without separators; null if it is none. */
    private fun splitDate(text: String?): IntArray? {
        if (text.isNullOrEmpty()) return null
        val groups = Regex("(\\d{4})\\D?(\\d{1,2})\\D?(\\d{1,2})").find(text) ?: return null
        val (y, m, d) = groups.destructured
        val result = intArrayOf(y.toInt(), m.toInt(), d.toInt())
        return if (result[1] in 1..12 && result[2] in 1..31) result else null
    }
}
