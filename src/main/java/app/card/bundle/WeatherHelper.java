/*
 * Holds the latest weather data in a static field and derives display values from it: an icon for
 * a weather name, a spoken-style summary sentence, and tip text from configured regex patterns.
 * setWeatherData stores the data and stamps each forecast with a per-day timestamp;
 * buildWeatherSummary returns null until data with forecasts is present. Icon lookup goes from the
 * name through trimWeatherCondition, then to its position in the weather_type string array, then
 * to the weatherIcons entry at that position. The array and the icon table must therefore stay
 * aligned slot by slot.
 */
package app.card.bundle;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;

import java.util.Map;
import java.util.regex.Pattern;

import app.assistant.bridge.ConfigCache;
import app.data.entity.WeatherInfo;

/**
 * 天气数据处理与辅助工具
 */
public class WeatherHelper {

    /**
     * 天气预告对应图标资源列表
     */
    public static final int[] weatherIcons = {
        R.mipmap.weather_sunny,
        R.mipmap.weather_cloudy,
        R.mipmap.weather_somber,
        R.mipmap.weather_shower,
        R.mipmap.weather_thunder,
        R.mipmap.weather_thunder_hail,
        R.mipmap.weather_rainsnow,
        R.mipmap.weather_rain_small,
        R.mipmap.weather_rain_mid,
        R.mipmap.weather_rain_big,
        R.mipmap.weather_rainstorm,
        R.mipmap.weather_rainstorm_big,
        R.mipmap.weather_rainstorm_bigex,
        R.mipmap.weather_snow_shower,
        R.mipmap.weather_snow_small,
        R.mipmap.weather_snow_mid,
        R.mipmap.weather_snow_big,
        R.mipmap.weather_snow_storm,
        R.mipmap.weather_foggy,
        R.mipmap.weather_rain_frozen,
        R.mipmap.weather_sandstorm,
        R.mipmap.weather_rain_mid,
        R.mipmap.weather_rain_big,
        R.mipmap.weather_rainstorm,
        R.mipmap.weather_rainstorm_big,
        R.mipmap.weather_rainstorm_bigex,
        R.mipmap.weather_snow_mid,
        R.mipmap.weather_snow_big,
        R.mipmap.weather_snow_storm,
        R.mipmap.weather_dust,
        R.mipmap.weather_sand,
        R.mipmap.weather_sandstorm_ex,
        R.mipmap.weather_haze,
        R.mipmap.weather_haze,
        R.mipmap.weather_haze,
        R.mipmap.weather_haze,
        R.mipmap.weather_haze,
        R.mipmap.weather_haze,
        R.mipmap.weather_haze,
        R.mipmap.weather_haze,
        R.mipmap.weather_rain_small,
        R.mipmap.weather_snow_small,
        R.mipmap.weather_na
    };

    /**
     * Shared static state read by buildWeatherSummary and getWeatherData. Because the field is
     * public, assigning it directly skips the timestamp stamping done in setWeatherData.
     */
    public static WeatherInfo weatherData;

    /**
     * 用配置中的正则表达式整体匹配文本，返回首个匹配项对应的值
     * @param text 待匹配文本
     * @return 匹配到的值，无匹配时为 null
     */
    public static String matchPattern(String text) {
        // When several keys match, the winner is the first one in this map's iteration order.
        Map<String, String> patternMap = ConfigCache.getWeatherTips();
        if (patternMap != null) {
            for (String key : patternMap.keySet()) {
                // Wrapping the key in ^( )$ makes find succeed only when the whole text matches,
                // for example key "晴|多云" matches "多云" but not "多云转晴". Empty keys are skipped, and
                // each key is compiled on every call.
                if (!TextUtils.isEmpty(key) && Pattern.compile("^(" + key + ")$").matcher(text).find()) {
                    return patternMap.get(key);
                }
            }
        }
        return null;
    }

    /**
     * 根据天气名称设置对应的图片
     * @param weatherType 天气名称
     */
    public static int weatherIconFor(String weatherType) {
        String tag = trimWeatherCondition(weatherType);
        // An unknown name maps to index 0, so it gets the first icon in the table.
        return weatherIcons[indexOfWeatherType(tag)];
    }

    /**
     * 生成天气播报的文字
     * @return 天气播报文字
     */
    public static String buildWeatherSummary() {
        if (weatherData == null) return null;
        if (ListUtils.isEmpty(weatherData.getForecastDataList())) return null;
        // Only the first forecast entry is used, as today's weather.
        WeatherInfo.ForecastDataListBean item = weatherData.getForecastDataList().get(0);
        // 温度
        String temperature = item.getDayTemperature().replace("℃", "") + "~" + item.getNightTemperature().replace("℃", "");
        // 天气状况
        String weather_lj = item.getDayWeather();
        // Day and night conditions are joined only when they differ, for example "晴" and "多云"
        // become "晴转多云".
        if (!item.getDayWeather().equals(item.getNightWeather())) {
            weather_lj += "转" + item.getNightWeather();
        }
        // 风力风向
        WeatherInfo.ObserveDataBean observe = weatherData.getObserveData();
        // With no observation data, the wind part is empty and the sentence ends after the low
        // temperature.
        String windPower =
            observe == null ? "" : observe.getWindDirection() + observe.getWindPower();

        StringBuilder builder = new StringBuilder();
        AMapLocation location = LocationHelper.Companion.getLastLocation();
        // The city name loses "市", for example "杭州市" becomes "杭州". No location or no city means no
        // place prefix.
        if (location != null && !TextUtils.isEmpty(location.getCity())) {
            builder.append(location.getCity().replace("市", ""));
        }

        // The day temperature is reported as the high and the night temperature as the low, with
        // minus signs spoken as "零下". For example, "-2℃" and "-8℃" give "-2~-8", then "零下2~零下8",
        // and finally "…最高温度零下2度,最低温度零下8度,".
        String msg = builder.append("今天天气" + weather_lj)
            .append(",")
            .append("最高温度" + temperature.replaceAll(" ", "")
            .replace("-", "零下").split("~")[0] + "度,")
            .append("最低温度" + temperature.replaceAll(" ", "")
            .replace("-", "零下").split("~")[1] + "度,")
            .append(windPower).toString();

        return msg;
    }

    /**
     * 拿到weather字段，将前面的转字去掉
     * @param weatherString 天气字符串
     * @return 天气字符串
     */
    public static String trimWeatherCondition(String weatherString) {
        // Keeps only the text after the first "转", so "小雨转多云" gives "多云" and the later condition
        // picks the icon. Empty or null input is returned as it is.
        if (!TextUtils.isEmpty(weatherString) && weatherString.contains("转")) {
            return weatherString.substring(weatherString.indexOf("转") + 1);
        } else {
            return weatherString;
        }
    }

    public static WeatherInfo getWeatherData() {
        return weatherData;
    }

    /**
     * 根据天气字符串获取对应图片资源的位置
     * @param weather 天气
     * @return index位置
     */
    public static int indexOfWeatherType(String weather) {
        // The string array is loaded from resources on every call and compared exactly. When
        // nothing matches, the result is 0.
        String[] weatherArray = MainApplication.Companion.getApplication().getResources().getStringArray(R.array.weather_type);
        for (int index = 0; index < weatherArray.length; index++) {
            if (weatherArray[index].equals(weather)) {
                return index;
            }
        }
        return 0;
    }

    /**
     * 外部传入请求的天气数据
     * @param weatherData 天气数据
     */
    public static void setWeatherData(WeatherInfo weatherData) {
        WeatherHelper.weatherData = weatherData;
        TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
        // Stamping happens only when both observation data and a forecast list are present.
        WeatherInfo.ObserveDataBean ob = weatherData.getObserveData();
        if (ob != null && weatherData.getForecastDataList() != null) {
            String updateTime = ob.getUpdateDate();
            long startMills = 0L;
            try {
                // updateDate must be a numeric millisecond value. Anything else leaves 0, and the
                // forecasts keep their previous timestamps.
                startMills = Long.valueOf(updateTime);
            } catch (Exception e) {
                //发生异常说明updateTime不是时间戳
            }
            if (startMills > 0L) {
                //以 updateTime 的时间戳为起点，每条预报依次顺延一天
                for (int i = 0; i < weatherData.getForecastDataList().size(); i++) {
                    // Each forecast gets the start time plus i whole days, computed in long
                    // arithmetic. For example, a start of 1,000,000 gives 1,000,000, then
                    // 87,400,000, then 173,800,000.
                    weatherData.getForecastDataList().get(i)
                        .setTmpUpdateTime(i * 1000L * 60L * 60L * 24L + startMills);
                }
            }
        }
    }
}
