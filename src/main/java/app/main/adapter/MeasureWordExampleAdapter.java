/*
 * Shows measure-word query examples as single-line text rows and reports at most three rows,
 * however long the list is.
 */
package app.main.adapter;

import com.ralnevex.main.R;
import com.ralnevex.voicelib.data.QuestionRecommendData;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

public final class MeasureWordExampleAdapter extends RecycleViewAdapter<QuestionRecommendData.MeasureWordQueryEntity> {


    public MeasureWordExampleAdapter(List<? extends QuestionRecommendData.MeasureWordQueryEntity> list) {
        // The wildcard-typed list is cast, unchecked, to the base adapter's element type and
        // handed over without copying.
        super(R.layout.item_question_recommend_example, (List<QuestionRecommendData.MeasureWordQueryEntity>) list);

    }

    @Override
    public void convert(BaseViewHolder holder, QuestionRecommendData.MeasureWordQueryEntity item) {
        if (holder != null) {
            // A null item sets null text on the row.
            holder.setText(R.id.tv_content, item != null ? item.content : null);
        }
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();

        // For example, a list of five items reports a count of 3, and a list of two reports 2.
        return count > 3 ? 3 : count;
    }
}
