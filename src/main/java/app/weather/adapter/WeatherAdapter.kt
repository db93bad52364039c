/*
 * Binds one row per day of weather data to a RecyclerView. The adapter indexes the list given at
 * construction, and each holder builds a low/high temperature string. It passes the weather1 and
 * weather2 fields to ExponentUtil for the icon, and the date fields for the date text.
 */
package app.weather.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.weather.ExponentUtil
import com.ralnevex.main.R
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData
import kotlinx.android.extensions.LayoutContainer

class WeatherAdapter(
    private val weathers: List<WeatherJsonData.WeatherData>
) : RecyclerView.Adapter<WeatherAdapter.WeatherViewHolder>() {
    override fun onBindViewHolder(holder: WeatherViewHolder, position: Int) {
        // Indexes the constructor list directly, so position must stay below its size at bind
        // time.
        holder.bindData(weathers[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_fragment_weather, parent, false)
        return WeatherViewHolder(view)
    }

    override fun getItemCount(): Int {
        return  weathers.size
    }

    class WeatherViewHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        fun bindData(item: WeatherJsonData.WeatherData, position: Int) {
            val temp1 = item.temperature_low
            val temp2 = item.temperature_high
            // "℃" is stripped from each value before one unit is appended, so "-3℃" and "5℃" give
            // "-3/5℃". When both are null the text is cleared, so a recycled holder does not keep the
            // previous row's temperature.
            if (temp1 != null && temp2 != null) {
                val des = "${temp1.replace("℃", "")}/${temp2.replace("℃", "")}℃"
                temperatureView?.text = des
            } else if (temp2 == null && temp1 != null) {
                val des = "${temp1.replace("℃", "")}℃"
                temperatureView?.text = des
            } else if (temp2 != null && temp1 == null) {
                val des = "${temp2.replace("℃", "")}℃"
                temperatureView?.text = des
            } else {
                temperatureView?.text = ""
            }

            // The icon and the date text are both set only when the icon view is found, so a
            // layout without that id leaves the date unset.
            iconView?.let {
                ExponentUtil.setWeatherIcon(it, item.weather1, item.weather2)
                val dayStr = ExponentUtil.formatDay(item.real_date)
                val weekStr = ExponentUtil.formatWeek(item.date, item.real_date)
                val dateStr = "$dayStr $weekStr"
                dateView?.text = dateStr
            }
        }

        /**
         * Each getter searches the item view on every access and yields null when the id is
         * missing, which the safe calls above tolerate.
         */
        private val dateView get() = containerView.findViewById<TextView?>(R.id.date)
        private val iconView get() = containerView.findViewById<ImageView?>(R.id.icon)
        private val temperatureView get() = containerView.findViewById<TextView?>(R.id.temperature)
    }
}
