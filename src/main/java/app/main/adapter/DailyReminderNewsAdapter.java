/*
 * Binds a ranked list of hot topics to rows, each showing its one-based rank, the topic name and a
 * level badge. The rank badge background comes from indexBackground, which gives the first three
 * positions their own drawables. applyLevelStyle chooses the badge's text style and background
 * from the level string, and hides the badge when the level is empty. All binding happens in the
 * three-argument convert, which has the row position; the two-argument overload does nothing.
 */
package app.main.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.main.widget.CustomTextView;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import app.data.entity.HotTopic;

import java.util.List;

public class DailyReminderNewsAdapter extends RecycleViewAdapter<HotTopic> {

    public DailyReminderNewsAdapter(List<HotTopic> list) {
        super(R.layout.item_daily_reminder_news, list);
    }

    @Override
    public void convert(BaseViewHolder helper, HotTopic item, int position) {
        TextView tvIndex = (TextView) helper.getView(R.id.tv_index);
        TextView tvContent = (TextView) helper.getView(R.id.tv_content);
        CustomTextView tvLevel = (CustomTextView) helper.getView(R.id.tv_level);

        // Positions are zero-based, so position 0 displays rank "1" and position 9 displays "10".
        tvIndex.setText(String.valueOf(position + 1));
        tvContent.setText(item.getTopicName());
        tvLevel.setText(item.getLevel());
        tvIndex.setBackgroundResource(indexBackground(position));
        applyLevelStyle(tvLevel, item.getLevel());
    }

    /**
     * Positions 0, 1 and 2 each map to their own background. Every later position, such as 5 or
     * 20, shares the same fallback drawable.
     */
    public final int indexBackground(int position) {
        switch (position) {
            case 0:
                return R.drawable.bg_daily_reminder_news_index_1;
            case 1:
                return R.drawable.bg_daily_reminder_news_index_2;
            case 2:
                return R.drawable.bg_daily_reminder_news_index_3;
            default:
                return R.drawable.bg_daily_reminder_news_index_other;
        }
    }

    /**
     * A null or empty level hides the badge and returns early. Otherwise the badge is made visible
     * again, which matters because a recycled row may have hidden it for an earlier item.
     */
    public final void applyLevelStyle(CustomTextView tvLevel, String level) {
        if (TextUtils.isEmpty(level)) {
            tvLevel.setVisibility(View.GONE);
            return;
        }

        tvLevel.setVisibility(View.VISIBLE);
        int styleRes;
        int backgroundRes;
        switch (level) {
            case "爆":
                styleRes = R.style.daily_reminder_news_level_explosive;
                backgroundRes = R.drawable.bg_daily_reminder_news_level_explosive;
                break;
            case "荐":
                styleRes = R.style.daily_reminder_news_level_recommend;
                backgroundRes = R.drawable.bg_daily_reminder_news_level_recommend;
                break;
            case "热":
                styleRes = R.style.daily_reminder_news_level_hot;
                backgroundRes = R.drawable.bg_daily_reminder_news_level_hot;
                break;
            case "新":
                styleRes = R.style.daily_reminder_news_level_new;
                backgroundRes = R.drawable.bg_daily_reminder_news_level_new;
                break;
            // Any level text other than the four listed values is still shown, using the default
            // style and background.
            default:
                styleRes = R.style.daily_reminder_news_level_default;
                backgroundRes = R.drawable.bg_daily_reminder_news_level_default;
                break;
        }

        tvLevel.setText(level);
        tvLevel.setTextAppearance(styleRes);
        tvLevel.setBackgroundResource(backgroundRes);
    }

    /**
     * Left empty because the position-aware overload above does all of the binding.
     */
    @Override
    public void convert(BaseViewHolder helper, HotTopic item) {
    }
}
