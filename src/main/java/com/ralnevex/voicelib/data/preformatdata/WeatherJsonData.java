package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * The weather forecast, one element per day.
 */
public class WeatherJsonData extends JsonData {
    public List<WeatherData> mWeatherData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            mWeatherData = parseItems(jsonArray, WeatherData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One day: its date, the weather by day and by night, the lowest and highest temperature, and
     * the day's indexes (dressing, UV...). is_querying is 1 for the day asked for.
     */
    public static class WeatherData {
        public String date;
        public String real_date;
        public int is_querying;
        public String weather1;
        public String weather2;
        public String temperature_low;
        public String temperature_high;
        public List<ExponentData> exponents;
    }

    /**
     * One weather index: its name and its advice.
     */
    public static class ExponentData {
        public String name;
        public String value;
    }
}
