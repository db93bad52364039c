/*
 * Builds one option tag per answer option of a physique test question, showing the option's title.
 * QuestionAdapter uses it inside each question's single-choice flow layout.
 */
package app.health.card.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.HabitusOptionEntity;
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity;
import com.ralnevex.widget.flowlayout.FlowLayout;
import com.ralnevex.widget.flowlayout.TagAdapter;

import java.util.List;

public final class OptionsAdapter extends TagAdapter<HabitusOptionEntity> {

    public OptionsAdapter(PhysiqueTestQuestionEntity questionsEntity, List<HabitusOptionEntity> list) {
        super(list);
    }

    @Override
    public View getView(FlowLayout parent, int position, HabitusOptionEntity o) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_physique_test_options_card, parent, false);
        // The view with id tag in the options card layout is cast to TextView. If that view is not
        // a TextView, the cast throws.
        View findViewById = view.findViewById(R.id.tag);
        ((TextView) findViewById).setText(o.getTitle());
        return view;
    }
}
