/*
 * Binds HealthCoin ledger entries to list rows, each showing a description, a creation time and a
 * signed amount. The amount's sign picks a leading minus or plus and the text color. Entries whose
 * property is exactly "money" show the amount divided by 100 with two decimals and the currency
 * unit string. Other entries show the raw number. The context passed in is kept for the string and
 * color lookups done in convert.
 */
package adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.exchange.entity.HealthCoin;
import com.ralnevex.main.R;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class HealthCoinAdapter extends RecycleViewAdapter<HealthCoin> {
    /**
     * Resolves the currency unit string and the two amount colors each time a row is bound.
     */
    public final Context context;

    public HealthCoinAdapter(ArrayList<HealthCoin> list, Context context) {
        super(R.layout.item_we_chat_list, list);
        this.context = context;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void convert(BaseViewHolder holder, HealthCoin healthCoin) {
        TextView tvTitle;
        TextView tvTime;
        TextView tvMoney;

        tvTitle = (TextView) holder.getView(R.id.tv_title);
        tvTime = (TextView) holder.getView(R.id.tv_time);
        tvMoney = (TextView) holder.getView(R.id.tv_money);


        // "money" amounts are stored in cents and shown with two decimals.
        if (healthCoin.getAmount() < 0) {
            if (!TextUtils.isEmpty(healthCoin.getProperty()) && TextUtils.equals(healthCoin.getProperty(),"money")) {
                // Example: an amount of -1250 with property money gives sum 1250.0, shown as "-
                // 12.50" followed by the unit.
                double sum = Math.abs(healthCoin.getAmount());
                tvMoney.setText("- " + formatAmount(sum * 1.0 / 100) + context.getString(R.string.nav_cost_unit));
            } else {
                // Other properties show the magnitude unchanged, so -30 becomes "- 30".
                tvMoney.setText("- " + Math.abs(healthCoin.getAmount()));
            }
            tvMoney.setTextColor(ContextCompat.getColor(context, R.color.br_color_323232));
        } else {
            // Zero falls into this branch, so a zero amount shows as "+ 0" or "+ 0.00" in the blue
            // color.
            if (!TextUtils.isEmpty(healthCoin.getProperty()) && TextUtils.equals(healthCoin.getProperty(),"money")) {
                tvMoney.setText("+ " + formatAmount(healthCoin.getAmount() * 1.0 / 100) + context.getString(R.string.nav_cost_unit));
            } else {
                tvMoney.setText("+ " + healthCoin.getAmount());
            }
            tvMoney.setTextColor(ContextCompat.getColor(context, R.color.br_color_00b6ff));
        }

        // An empty value clears the view's text, so a recycled row shows nothing from its
        // previous entry.
        if (!TextUtils.isEmpty(healthCoin.getCreateTime())) {
            tvTime.setText(healthCoin.getCreateTime());
        } else {
            tvTime.setText("");
        }
        if (!TextUtils.isEmpty(healthCoin.getDescription())) {
            tvTitle.setText(healthCoin.getDescription());
        } else {
            tvTitle.setText("");
        }
    }


    /**
     * A new formatter is built on every call, and it uses DecimalFormat's default half-even
     * rounding and the default locale's decimal separator. For example, 12.5 gives "12.50" and
     * 0.125 gives "0.12".
     */
    public final String formatAmount(double num) {
        DecimalFormat dFormat = new DecimalFormat("0.00");
        String result = dFormat.format(num);
        return result;
    }
}
