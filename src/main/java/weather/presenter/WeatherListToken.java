/*
 * Gson type token for a List of WeatherData, which keeps the element type available at runtime
 * when weather JSON arrays are parsed.
 */
package weather.presenter;

import com.ralnevex.voicelib.data.preformatdata.WeatherJsonData;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class WeatherListToken extends TypeToken<List<? extends WeatherJsonData.WeatherData>> {
}
