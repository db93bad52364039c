/*
 * Binds a list of plain strings to list rows, one string per row, by writing each into the row's
 * description text view when the base adapter calls convert.
 */
package adapter;

import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

public final class EquityDescAdapter extends RecycleViewAdapter<String> {
    public EquityDescAdapter(ArrayList<String> desc) {
        super(R.layout.view_equities_desc_item, desc);
    }

    @Override
    public void convert(BaseViewHolder holder, String desc) {
        TextView tvDesc = (TextView) holder.getView(R.id.tv_desc);
        // A layout without this id leaves the row unchanged rather than failing.
        if (tvDesc != null) {
            tvDesc.setText(desc);
        }
    }

}
