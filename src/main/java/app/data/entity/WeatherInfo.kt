/*
 * Gson-mapped weather response holding air quality, an alarm, a forecast list, index entries,
 * limit text, the current observation and two site URLs. Each nested bean mirrors one JSON object.
 * Gson writes the vals reflectively, so a null initializer remains only where the key is missing
 * from the JSON. Outside code can read only forecastDataList and observeData, plus the public
 * fields inside those two beans.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

class WeatherInfo {
    @SerializedName("airData") private val airData: AirDataBean? = null
    @SerializedName("alarmData") private val alarmData: AlarmDataBean? = null
    @SerializedName("forecastDataList") val forecastDataList: List<ForecastDataListBean>? = null
    /**
     * The elements are typed Any, so Gson fills them with its generic maps, lists, strings and
     * numbers instead of a bean.
     */
    @SerializedName("indexDataList") private val indexDataList: List<Any>? = null
    @SerializedName("limitData") private val limitData: LimitDataBean? = null
    @SerializedName("observeData") val observeData: ObserveDataBean? = null
    @SerializedName("siteDaysUrl") private val siteDaysUrl: String? = null
    @SerializedName("siteSourceUrl") private val siteSourceUrl: String? = null

    /**
     * The annotation maps the JSON key aQI onto the property aqi, so parsing follows the
     * annotation and not the property name.
     */
    data class AirDataBean(
            @SerializedName("aQI") private val aqi: String? = null,
            @SerializedName("airQuality") private val airQuality: String? = null,
            @SerializedName("pm25") private val pm25: String? = null
    )

    data class LimitDataBean(
            @SerializedName("content") private val content: String? = null
    )

    /**
     * temperature and weather are private, so outside code can read only the update time and the
     * wind fields.
     */
    data class ObserveDataBean(
            @SerializedName("temperature") private val temperature: String? = null,
            @SerializedName("updateDate") val updateDate: String? = null,
            @SerializedName("weather") private val weather: String? = null,
            @SerializedName("windDirection") val windDirection: String? = null,
            @SerializedName("windPower") val windPower: String? = null
    )

    /**
     * Each instance is one forecast day. tmpUpdateTime has no annotation, so Gson matches it by
     * its field name and leaves it at 0 when the key is absent. Because it is a var, callers can
     * set it after parsing.
     */
    data class ForecastDataListBean(
            @SerializedName("date") private val date: String? = null,
            @SerializedName("dayTemperature") val dayTemperature: String? = null,
            @SerializedName("dayWeather") val dayWeather: String? = null,
            @SerializedName("dayWindDirection") private val dayWindDirection: String? = null,
            @SerializedName("dayWindPower") private val dayWindPower: String? = null,
            @SerializedName("nightTemperature") val nightTemperature: String? = null,
            @SerializedName("nightWeather") val nightWeather: String? = null,
            @SerializedName("nightWindDirection") private val nightWindDirection: String? = null,
            @SerializedName("nightWindPower") private val nightWindPower: String? = null,
            var tmpUpdateTime: Long = 0
    )

    data class AlarmDataBean(
            @SerializedName("province") private val province: String? = null,
            @SerializedName("city") private val city: String? = null,
            @SerializedName("country") private val country: String? = null,
            @SerializedName("type") private val type: String? = null,
            @SerializedName("level") private val level: String? = null,
            @SerializedName("content") private val content: String? = null,
            @SerializedName("iconUrl") private val iconUrl: String? = null
    )
}
