/*
 * Binds WeChatMoneyHistory records to list rows. Each row shows the description as its title, the
 * amount divided by 100 with two decimals and the currency unit, and the operation time as a full
 * date and time. The strings come from the application instance, so the adapter needs no context.
 */
package adapter;

import android.widget.TextView;

import app.exchange.entity.WeChatMoneyHistory;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public final class WeChatMoneyAdapter extends RecycleViewAdapter<WeChatMoneyHistory> {

    public WeChatMoneyAdapter(List<WeChatMoneyHistory> list) {
        super(R.layout.item_we_chat_list, list);
    }

    @Override
    public void convert(BaseViewHolder holder, WeChatMoneyHistory weChatMoneyHistory) {
        TextView mTvTitle;
        TextView mTvTime;
        TextView mTvMoney;
        mTvTitle = (TextView) holder.getView(R.id.tv_title);
        mTvTime = (TextView) holder.getView(R.id.tv_time);
        mTvMoney = (TextView) holder.getView(R.id.tv_money);
        mTvTitle.setText(weChatMoneyHistory.getDesc());

        // The amount is stored in cents.
        mTvMoney.setText(formatAmount(weChatMoneyHistory.getMoney() * 1.0 / 100) + MainApplication.Companion.getApplication().getString(R.string.nav_cost_unit));
        // A new formatter is made for each row, using the default locale and time zone. The
        // pattern gives a 24-hour clock down to the second.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(weChatMoneyHistory.getOpTime());
        mTvTime.setText(time);
    }


    /**
     * Uses half-even rounding and the default locale's decimal separator. For example, 1999 cents
     * becomes 19.99 and then "19.99".
     */
    public final String formatAmount(double num) {
        DecimalFormat dFormat = new DecimalFormat("0.00");
        String result = dFormat.format(num);
        return result;
    }

}
