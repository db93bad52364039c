/*
 * Turns each measure-word query entity into a tag view for a flow layout, using the entity's type
 * field as the tag text.
 */
package app.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.voicelib.data.QuestionRecommendData;
import com.ralnevex.widget.flowlayout.FlowLayout;
import com.ralnevex.widget.flowlayout.TagAdapter;

import java.util.List;

public class MeasureWordTagAdapter extends TagAdapter<QuestionRecommendData.MeasureWordQueryEntity> {
    public MeasureWordTagAdapter(List<QuestionRecommendData.MeasureWordQueryEntity> datas) {
        super(datas);
    }

    /**
     * Inflates a new view on every call, with no reuse. The parent only supplies context and
     * layout params, since attachToRoot is false.
     */
    @Override
    public View getView(FlowLayout parent, int position, QuestionRecommendData.MeasureWordQueryEntity item) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_recommend_word, parent, false);

        ((TextView) convertView.findViewById(R.id.tv_tag)).setText(item.type);

        return convertView;
    }

}
