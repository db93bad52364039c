/*
 * Binds physique test questions to cards in a list. Each card shows the question's title, its
 * one-based number, and a flow layout of options limited to one selection. The chosen option set
 * is stored back on the question entity and passed to the listener with the card's position. When
 * the card is bound again, that stored set restores the choice. selectedIndex decides which cards
 * accept input.
 */
package app.health.card.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.HabitusOptionEntity;
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;
import com.ralnevex.widget.flowlayout.TagAdapter;
import com.ralnevex.widget.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class QuestionAdapter extends RecycleViewAdapter<PhysiqueTestQuestionEntity> {

    public interface OnAnswerSelectedListener {
        void onAnswerSelected(PhysiqueTestQuestionEntity questionsEntity, Set<Integer> set, int index);
    }

    public QuestionAdapter(List<PhysiqueTestQuestionEntity> data) {
        super(R.layout.item_professional_physique_test_card, data);
    }

    public OnAnswerSelectedListener listener;

    /**
     * Highest position that is still answerable. It starts at 0, so only the first question is
     * enabled until a caller raises it.
     */
    public int selectedIndex;

    public final void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public final void setListener(OnAnswerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void convert(final BaseViewHolder holder, final PhysiqueTestQuestionEntity questionsEntity, final int position) {
        super.convert(holder, questionsEntity, position);
        final TextView question = (TextView) holder.getView(R.id.question);
        final TextView index = (TextView) holder.getView(R.id.index);
        final TagFlowLayout flowLayout = (TagFlowLayout) holder.getView(R.id.flowLayout);
        question.setText(questionsEntity.getTitle());
        Locale locale = Locale.CHINA;
        // Numbers the cards from one. Position 0 is shown as "1".
        String format = String.format(locale, "%d", Arrays.copyOf(new Object[]{position + 1}, 1));
        index.setText(format);
        // The card layout may be recycled from another question. Both listeners are cleared before
        // the new adapter and saved selection are applied, so these steps cannot reach a listener
        // still bound to the previous question.
        flowLayout.setOnSelectListener(null);
        flowLayout.setOnTagClickListener(null);
        TagAdapter<HabitusOptionEntity> tagAdapter = new OptionsAdapter(questionsEntity, questionsEntity.getOptions());

        // Allowing only one selection makes each question single-choice.
        flowLayout.setMaxSelectCount(1);
        flowLayout.setAdapter(tagAdapter);
        if (questionsEntity.getSelection() != null) {
            tagAdapter.setSelectedList(questionsEntity.getSelection());
        }
        flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public final void onSelected(Set<Integer> set, int i) {
                // The selection is saved on the entity before the listener runs, so rebinding this
                // card shows the same choice.
                questionsEntity.setSelection(set);
                OnAnswerSelectedListener listener = QuestionAdapter.this.listener;
                if (listener != null) {
                    listener.onAnswerSelected(questionsEntity, set, position);
                }
            }
        });
        flowLayout.setVisibility(View.VISIBLE);
        // Cards up to and including selectedIndex accept taps. For example, with selectedIndex 2,
        // cards 0 to 2 are enabled and card 3 is disabled.
        flowLayout.setEnabled(position <= selectedIndex);
    }

    @Override
    public void convert(BaseViewHolder helper,
                           PhysiqueTestQuestionEntity item) {

    }
}
