/*
 * Lays out recommended-question groups as cards. Each Entity carries a type, a title, up to two
 * ask-search entries and a see-more flag. The three-argument convert shows each present entry as
 * clickable text that passes the entity type and that entry to itemClick. It also tags the
 * see-more button with the type before attaching seeMoreClick. When the list holds more than one
 * group, each content block gets the fixed itemWidth; a single group stretches its root to full
 * width.
 */
package app.main.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnevex.main.R;
import com.ralnevex.voicelib.data.QuestionRecommendData;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class QuestionRecommendAdapter extends RecycleViewAdapter<QuestionRecommendAdapter.Entity> {
    public final int itemWidth;
    public final Function2<Integer, QuestionRecommendData.AskSearchDataEntity, Unit> itemClick;
    public final View.OnClickListener seeMoreClick;

    public QuestionRecommendAdapter(int itemWidth, Function2<? super Integer, ? super QuestionRecommendData.AskSearchDataEntity, Unit> itemClick, View.OnClickListener seeMoreClick, List<QuestionRecommendAdapter.Entity> list) {
        super(R.layout.item_question_recommend_ask, list);
        this.itemWidth = itemWidth;
        // The wildcard-typed callback is cast to exact types. This works because it is only ever
        // invoked with an Integer type and an AskSearchDataEntity entry.
        this.itemClick = (Function2<Integer, QuestionRecommendData.AskSearchDataEntity, Unit>) itemClick;
        this.seeMoreClick = seeMoreClick;
    }

    /**
     * Static accessor that the anonymous click listeners use to reach the enclosing adapter's
     * itemClick.
     */
    public static final Function2 getItemClick(QuestionRecommendAdapter adapter){ return adapter.itemClick; }

    @Override
    public void convert(BaseViewHolder viewHolder, final QuestionRecommendAdapter.Entity entity, int position) {
        viewHolder.setText(R.id.tv_title, entity.getTitle());
        // The first slot is shown only when data1 exists and is hidden otherwise, since rows get
        // reused.
        if (entity.getData1() != null) {
            viewHolder.setVisible(R.id.tv_content_1, true);
            viewHolder.setText(R.id.tv_content_1, entity.getData1().title);
            viewHolder.setOnClickListener(R.id.tv_content_1, (new View.OnClickListener() {
                public final void onClick(View it) {
                    QuestionRecommendAdapter.getItemClick(QuestionRecommendAdapter.this).invoke(entity.getType(), entity.getData1());
                }
            }));
        } else {
            viewHolder.setVisible(R.id.tv_content_1, false);
        }

        // The second slot follows the same show-or-hide rule as the first, because recycled rows
        // may still carry an earlier entry.
        if (entity.getData2() != null) {
            viewHolder.setVisible(R.id.tv_content_2, true);
            viewHolder.setText(R.id.tv_content_2, entity.getData2().title);
            viewHolder.setOnClickListener(R.id.tv_content_2, (new View.OnClickListener() {
                public final void onClick(View it) {
                    QuestionRecommendAdapter.getItemClick(QuestionRecommendAdapter.this).invoke(entity.getType(), entity.getData2());
                }
            }));
        } else {
            viewHolder.setVisible(R.id.tv_content_2, false);
        }

        if (entity.isShowMore()) {
            viewHolder.setVisible(R.id.tv_see_more, true);
            // The group type is stored as the view tag so the single shared seeMoreClick listener
            // can read which group's button was pressed.
            viewHolder.setTag(R.id.tv_see_more, entity.getType());
            viewHolder.setOnClickListener(R.id.tv_see_more, seeMoreClick);
        } else {
            viewHolder.setVisible(R.id.tv_see_more, false);
        }

        // This checks the adapter's total count, so every row in a list gets the same treatment.
        // For example, with three groups every content block is itemWidth wide and its spacer is
        // shown.
        if (this.getItemCount() > 1) {
            LinearLayout linearLayout = (LinearLayout) viewHolder.getView(R.id.ll_content);
            ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
            params.width = itemWidth;
            linearLayout.setLayoutParams(params);
            viewHolder.setVisible(R.id.v_space, true);
        } else {
            LinearLayout linearLayout = (LinearLayout) viewHolder.getView(R.id.ll_root);
            ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
            // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so a lone card fills the
            // available width.
            params.width = -1;
            linearLayout.setLayoutParams(params);
        }

    }

    /**
     * Left empty because the position-aware overload does all of the binding.
     */
    @Override
    public void convert(BaseViewHolder holder, QuestionRecommendAdapter.Entity item) {

    }

    /**
     * Immutable value holding one recommendation group; equals, hashCode and toString all cover
     * its five fields.
     */
    public static final class Entity {
        public final QuestionRecommendData.AskSearchDataEntity data1;
        public final QuestionRecommendData.AskSearchDataEntity data2;
        public final boolean isShowMore;
        public final String title;
        public final int type;

        public Entity(int type, String title, QuestionRecommendData.AskSearchDataEntity data1, QuestionRecommendData.AskSearchDataEntity data2, boolean isShowMore) {
            this.type = type;
            this.title = title;
            this.data1 = data1;
            this.data2 = data2;
            this.isShowMore = isShowMore;
        }

        public final QuestionRecommendData.AskSearchDataEntity getData1() {
            return this.data1;
        }

        public final QuestionRecommendData.AskSearchDataEntity getData2() {
            return this.data2;
        }

        public final String getTitle() {
            return this.title;
        }

        public final int getType() {
            return this.type;
        }

        public final boolean isShowMore() {
            return this.isShowMore;
        }

        /**
         * The same instance is equal at once. Otherwise it equals only another Entity whose type,
         * isShowMore, title, data1 and data2 all match, with the object fields compared
         * null-safely.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof QuestionRecommendAdapter.Entity) {
                    QuestionRecommendAdapter.Entity entity = (QuestionRecommendAdapter.Entity)other;
                    if (this.type != entity.type || !Intrinsics.areEqual(this.title, entity.title) || !Intrinsics.areEqual(this.data1, entity.data1) || !Intrinsics.areEqual(this.data2, entity.data2) || this.isShowMore != entity.isShowMore) {
                        return false;
                    }
                } else {
                    return false;
                }
            }

            return true;
        }

        public int hashCode() {
            // Folds the fields in the order type, title, data1, data2 and isShowMore, multiplying
            // by 31 between steps, with null fields counting as 0. For example, type 2 with all
            // objects null and isShowMore true goes 62, 1922, 59582, 1847042, and ends at 1847043.
            int result = this.type * 31;
            String titleValue = this.title;
            int hash = (result + (titleValue != null ? titleValue.hashCode() : 0)) * 31;
            QuestionRecommendData.AskSearchDataEntity data = this.data1;
            result = (hash + (data != null ? data.hashCode() : 0)) * 31;
            data = this.data2;
            hash = (result + (data != null ? data.hashCode() : 0)) * 31;
            int showMoreHash = this.isShowMore ? 1 : 0;
            return hash + showMoreHash;
        }

        public String toString() {
            return "Entity(type=" + this.type + ", title=" + this.title + ", data1=" + this.data1 + ", data2=" + this.data2 + ", isShowMore=" + this.isShowMore + ")";
        }
    }
}
