/*
 * Checks WeatherHelper against a located city and a one-day forecast that Gson parses from JSON.
 * The spoken summary joins the day and night weather, the high and low temperatures and the
 * observed wind. The location and the weather data are both process-wide statics, so each test
 * sets them and forget() clears them afterwards.
 */
package app.card.bundle;

import static org.junit.Assert.assertEquals;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.ralnevex.common.helper.LocationHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.entity.WeatherInfo;

/** The weather of the located city is spoken with the city's short name, and its tip is picked by the weather. */
@RunWith(RobolectricTestRunner.class)
public class WeatherHelperTest {

    @After
    public void forget() {
        // Cleared after each test because both values are statics that every later test in the
        // process would otherwise see.
        LocationHelper.setLastLocation(null);
        WeatherHelper.weatherData = null;
    }

    @Test
    public void theSummaryNamesTheLocatedCityAndTheTipFitsTheWeather() {
        AMapLocation here = new AMapLocation("gps");
        here.setCity("杭州市");
        LocationHelper.setLastLocation(here);
        WeatherHelper.setWeatherData(new Gson().fromJson("{\"forecastDataList\":[{\"dayTemperature\":\"12℃\","
                + "\"nightTemperature\":\"-3℃\",\"dayWeather\":\"晴\",\"nightWeather\":\"多云\"}],"
                + "\"observeData\":{\"windDirection\":\"北风\",\"windPower\":\"3级\"}}", WeatherInfo.class));

        // The expected text drops the city name's trailing administrative suffix. The negative
        // night temperature is spoken in words, not with a minus sign.
        assertEquals("杭州今天天气晴转多云,最高温度12度,最低温度零下3度,北风3级", WeatherHelper.buildWeatherSummary());
        assertEquals("今天有雨，外出记得带上雨具哦~", WeatherHelper.matchPattern("小雨"));
    }
}
