/*
 * View contract that receives the queried day, which may be null, and the other days in order.
 */
package weather.view;

import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData;

import java.util.List;

import app.view.BaseView;

public interface WeatherView extends BaseView {
    void showWeather(WeatherJsonData.WeatherData todayWeather, List<? extends WeatherJsonData.WeatherData> tmp);
}
