/*
 * Binds GoodContent items to list rows by copying each item's title and content into two text
 * views of the row layout whenever the base adapter calls convert.
 */
package adapter;

import android.widget.TextView;

import app.exchange.entity.GoodContent;
import com.ralnevex.main.R;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

public final class EquityServiceAdapter extends RecycleViewAdapter<GoodContent> {
    public EquityServiceAdapter(ArrayList<GoodContent> list) {
        super(R.layout.view_equities_service_item, list);
    }

    @Override
    public void convert(BaseViewHolder holder, GoodContent goodContent) {
        TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
        TextView tvContent = (TextView) holder.getView(R.id.tv_content);


        // Each view is filled only if the layout has it, so a missing id skips just that part of
        // the row.
        if (tvTitle != null) {
            tvTitle.setText(goodContent.getTitle());
        }
        if (tvContent != null) {
            tvContent.setText(goodContent.getContent());
        }

    }

}
