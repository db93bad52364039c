/*
 * Checks how HealthCoinAdapter writes a row's amount into tv_money, for one negative row and one
 * positive row. Each row is rendered through a real view holder under Robolectric.
 */
package adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.exchange.entity.HealthCoin;
import com.ralnevex.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The coin history rows: money in cents with a sign and unit, coins as whole numbers. */
@RunWith(RobolectricTestRunner.class)
public class HealthCoinAdapterTest {

    /**
     * Creates the holder for the row's own view type under a throwaway parent and binds it, as a
     * RecyclerView would, then reads the text that is shown.
     */
    private String money(HealthCoinAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(adapter.context);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(R.id.tv_money)).getText().toString();
    }

    @Test
    public void spendAndIncomeRows() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<HealthCoin> list = new ArrayList<>();
        list.add(new HealthCoin(-1234, "2026-12-01", "withdraw", 1, "money"));
        list.add(new HealthCoin(5, "2026-12-02", "sign in", 2, "coin"));
        HealthCoinAdapter adapter = new HealthCoinAdapter(list, app);
        // -1234 shows as "- 12.34" followed by the cost unit, which is the value divided by 100
        // with a spaced minus sign. 5 shows as "+ 5" with no unit.
        assertEquals("- 12.34" + app.getString(R.string.nav_cost_unit), money(adapter, 0));
        assertEquals("+ 5", money(adapter, 1));
    }
}
