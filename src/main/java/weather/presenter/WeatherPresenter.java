/*
 * Turns a JSON array of weather days into the one queried day plus the remaining days, and passes
 * both to its view. The request callbacks and onDestroy do nothing, so parseWeatherData is the
 * only working path.
 */
package weather.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import weather.view.WeatherView;

public final class WeatherPresenter extends BasePresenter<Object, WeatherView> {
    public WeatherPresenter(WeatherView v) {
        super(v);
        Intrinsics.checkNotNullParameter(v, "view");
    }

    @Override
    public void onRequestSuccess(Object v) {
    }

    @Override
    public void onRequestFail(int code, String msg) {
    }

    @Override
    public void onDestroy() {
    }

    public final void parseWeatherData(String weatherData) {
        Intrinsics.checkNotNullParameter(weatherData, "data");
        // An empty string is skipped silently and the view is not called.
        if (!TextUtils.isEmpty(weatherData)) {
            // Malformed JSON makes Gson throw, and a JSON null result fails the following null
            // check.
            List list = (List) new Gson().fromJson(weatherData, new WeatherListToken().getType());
            Intrinsics.checkNotNullExpressionValue(list, "Gson().fromJson<List<Wea…>() {\n            }.type)");
            List<WeatherJsonData.WeatherData> listData = list;
            // 把正在查询的那天（is_querying == 1）与其余的分离开
            WeatherJsonData.WeatherData today = null;
            List tmp = new ArrayList();
            int size = listData.size();
            // If several entries have is_querying 1, the last one wins; if none do, today stays
            // null. For example, [a(0), b(1), c(0)] gives today b and tmp [a, c] in their original
            // order.
            for (int i = 0; i < size; ++i) {
                if (listData.get(i).is_querying == 1) {
                    today = (WeatherJsonData.WeatherData) listData.get(i);
                } else {
                    tmp.add(listData.get(i));
                }
            }

            // getView can return null, and then the parsed result is dropped.
            WeatherView v = getView();
            if (v != null) {
                v.showWeather(today, tmp);
            }
        }
    }
}
