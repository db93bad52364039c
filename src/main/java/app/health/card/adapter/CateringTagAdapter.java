/*
 * Adapts a list of catering tag entities for a flow layout. For each entity it inflates one
 * custom-setting tag view and shows the entity's name in that view's text field. Views are created
 * fresh and are not reused.
 */
package app.health.card.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringTagEntity;
import com.ralnevex.widget.flowlayout.FlowLayout;
import com.ralnevex.widget.flowlayout.TagAdapter;

import java.util.List;

public class CateringTagAdapter extends TagAdapter<TodayCateringTagEntity> {


    public CateringTagAdapter(List<TodayCateringTagEntity> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, TodayCateringTagEntity entity) {
        // The last argument, false, inflates the view with the parent's layout params but does not
        // attach it. The flow layout adds the returned view itself.
        View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_today_catering_custom_setting, parent, false);
        TextView textView = (TextView) child.findViewById(R.id.text);
        textView.setText(entity.getName());
        return child;
    }

}
