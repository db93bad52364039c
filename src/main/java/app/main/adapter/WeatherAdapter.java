/*
 * Binds forecast entries to daily weather rows. Each row gets an icon chosen by WeatherHelper from
 * the day weather, a temperature range and a combined weather description. It also gets a weekday
 * label and a month/day date taken from the entry's update time. The first row's weekday always
 * shows the "today" string instead of a day name.
 */
package app.main.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import app.card.bundle.WeatherHelper;
import app.data.entity.WeatherInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherAdapter extends RecycleViewAdapter<WeatherInfo.ForecastDataListBean> {
    /**
     * The month/day pattern keeps leading zeros, so March 5 prints as 03/05. This single instance
     * is shared by every adapter.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd", Locale.getDefault());

    public WeatherAdapter(List<WeatherInfo.ForecastDataListBean> list) {
        super(R.layout.item_daily_reminder_weather, list);
    }

    @Override
    public void convert(BaseViewHolder helper, WeatherInfo.ForecastDataListBean item, int position) {
        ImageView ivHistory = (ImageView) helper.getView(R.id.iv_history);
        TextView tvTemperature = (TextView) helper.getView(R.id.tv_temperature);
        TextView tvWeek = (TextView) helper.getView(R.id.tv_week);
        TextView tvDate = (TextView) helper.getView(R.id.tv_date);
        TextView tvWeather = (TextView) helper.getView(R.id.tv_weather);

        int weatherIcon = WeatherHelper.weatherIconFor(
                item.getDayWeather()
        );
        ivHistory.setImageResource(weatherIcon);

        // Only the day value has ℃ stripped, so a day of "25℃" and a night of "18℃" give "25~18℃"
        // with a single unit at the end.
        String temperature = item.getDayTemperature().replaceAll("℃", "")
                + "~" + item.getNightTemperature();

        StringBuilder weatherBuilder = new StringBuilder();
        weatherBuilder.append(item.getDayWeather());
        // The night weather is appended after "转" only when the day value is not all digits and
        // differs from the night value. For example, day "sunny" with night "cloudy" becomes
        // "sunny转cloudy", while equal values appear once.
        if (!TextUtils.isDigitsOnly(item.getDayWeather())
                && !item.getDayWeather().equals(item.getNightWeather())) {
            weatherBuilder.append("转").append(item.getNightWeather());
        }

        tvTemperature.setText(temperature);
        tvWeather.setText(weatherBuilder.toString());

        // A zero or negative update time clears both labels, so a recycled row does not keep dates
        // from an earlier item.
        if (item.getTmpUpdateTime() > 0L) {
            Date updateDate = new Date(item.getTmpUpdateTime());
            tvWeek.setText(formatWeekday(updateDate, position));
            tvDate.setText(formatDate(updateDate));
        } else {
            tvWeek.setText(null);
            tvDate.setText(null);
        }
    }

    public final String formatDate(Date date) {
        return TimeUtils.date2String(date, DATE_FORMAT);
    }

    /**
     * Position 0 reads as today whatever the date is. Every other row gets its weekday name from
     * TimeUtils, based on the timestamp in milliseconds.
     */
    public final String formatWeekday(Date date, int position) {
        if (position == 0) {
            return mContext.getString(R.string.today);
        }

        return TimeUtils.getDayOfWeekByDate(date.getTime(), 0);
    }

    /**
     * Left empty because the position-aware overload does all of the binding.
     */
    @Override
    public void convert(BaseViewHolder helper, WeatherInfo.ForecastDataListBean item) {
    }
}
