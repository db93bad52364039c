/*
 * Adapts physique entities into tags in a flow layout. It reuses the catering custom-setting tag
 * layout. Normally each tag shows the entity's name. An entity whose code is exactly "none" shows
 * a fixed label instead, for the choice of not needing any adjustment.
 */
package app.health.card.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueEntity;
import com.ralnevex.widget.flowlayout.FlowLayout;
import com.ralnevex.widget.flowlayout.TagAdapter;

import java.util.List;

public class HuofarTagAdapter extends TagAdapter<HuofarPhysiqueEntity> {


    public HuofarTagAdapter(List<HuofarPhysiqueEntity> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, HuofarPhysiqueEntity entity) {
        View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_today_catering_custom_setting, parent, false);
        TextView textView = (TextView) child.findViewById(R.id.text);
        // TextUtils.equals accepts nulls, so a null code just takes the name branch and does not
        // throw.
        if (TextUtils.equals("none",entity.getCode())) {
            textView.setText("都不需要调理");
        } else {
            textView.setText(entity.getName());
        }
        return child;
    }

}
