/*
 * Adapts plain strings into tags in a flow layout. For each string it inflates the lucky-food tag
 * layout and writes the string into its text field unchanged.
 */
package app.health.card.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.widget.flowlayout.FlowLayout;
import com.ralnevex.widget.flowlayout.TagAdapter;

import java.util.List;

public class LuckyFoodTagAdapter extends TagAdapter<String> {


    public LuckyFoodTagAdapter(List<String> datas) {
        super(datas);
    }

    @Override
    public View getView(FlowLayout parent, int position, String name) {
        View child = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_today_catering_lucky_food, parent, false);
        TextView textView = (TextView) child.findViewById(R.id.text);
        textView.setText(name);
        return child;
    }

}
