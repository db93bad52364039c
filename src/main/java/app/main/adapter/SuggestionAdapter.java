/*
 * Shows suggestion strings as single-line text rows in the measure-word example layout, reporting
 * at most three rows.
 */
package app.main.adapter;

import com.ralnevex.main.R;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

public final class SuggestionAdapter extends RecycleViewAdapter<String> {
    public SuggestionAdapter(List<String> list) {
        super(R.layout.item_question_recommend_example, list);
    }

    @Override
    public void convert(BaseViewHolder holder, String s) {
        if(holder != null){
            holder.setText(R.id.tv_content,s);
        }
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();

        // For example, four strings yield a count of 3, and an empty list yields 0.
        return count > 3 ? 3 : count;
    }
}
