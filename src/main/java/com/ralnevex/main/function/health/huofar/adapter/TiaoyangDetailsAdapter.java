/*
 * Turns one method result into a flat scrolling list of four row kinds and binds each row.
 * updateItems flattens the result into items: one header, then for each chunk a content row, an
 * optional relation row and its numbered steps. getItemViewType reads each item's type code,
 * onCreateViewHolder maps that code to a holder with the matching layout, and onBindViewHolder
 * hands the item's data to that holder's bind. The codes 1 to 4 returned by the ListItem classes
 * must match the switch in onCreateViewHolder, and any other code yields an empty Space row.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.ChunkEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;
import com.ralnevex.main.function.health.huofar.entity.RelationEntity;
import com.ralnevex.main.function.health.huofar.entity.TiaoyangDetailContentEntity;
import com.ralnevex.main.function.health.huofar.entity.TiaoyangDetailHeaderEntity;
import com.ralnevex.main.function.health.huofar.entity.TiaoyangStepEntity;
import com.ralnevex.main.function.health.huofar.widget.TiaoyangRelationView;

import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TiaoyangDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Source of the inflater, and passed to the header and step holders for image loading.
     */
    public final Activity activity;
    public final LayoutInflater inflater;

    /**
     * Flat row list that updateItems rebuilds. RelationHolder reads it directly to inspect the
     * following row, so its order must match what is on screen.
     */
    public List<ListItem> items = new ArrayList<>();

    public TiaoyangDetailsAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
    }

    /**
     * Returns null for an out-of-range position instead of throwing, and getItemViewType relies on
     * this to fall back to type 0.
     */
    public ListItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Rebuilds the whole list, so a null entity leaves it empty. Example: two chunks, the first
     * with a relation and three steps and the second plain, give the rows header, content,
     * relation, step, step, step, content.
     */
    public void updateItems(MethodResultEntity entity) {
        items.clear();

        if (entity != null) {
            HeaderItem headerItem = new HeaderItem(new TiaoyangDetailHeaderEntity(entity.getTitle(), entity.getIcon()));
            items.add(headerItem);

            for (ChunkEntity chunk : entity.getChunkList()) {
                TiaoyangDetailContentEntity contentEntity = new TiaoyangDetailContentEntity(chunk.getTitle(), chunk.getContent());
                items.add(new ContentItem(contentEntity));

                if (chunk.getRelation() != null) {
                    RelationEntity relation = chunk.getRelation();
                    // This writes to the relation entity itself, so anything else holding that
                    // entity also sees the overwritten buy URL.
                    relation.setBuyUrl("");
                    items.add(new RelationItem(relation));
                }

                if (chunk.getStepList() != null && chunk.getStepList().size() > 0) {
                    for (int i = 0; i < chunk.getStepList().size(); i++) {

                        TiaoyangStepEntity item = chunk.getStepList().get(i);
                        // The index is zero-based here, and StepHolder adds one when printing it,
                        // so the first step shows as 1.
                        item.setStepIndex(i);
                        // Only the final step of each chunk is flagged, which gives it the larger
                        // bottom space in StepHolder.
                        if (i == (chunk.getStepList().size() - 1)) {
                            item.setLastStep(true);
                        }
                        items.add(new StepItem(item));
                    }
                }
            }
        }

        // Uses a full refresh, because the number and kinds of rows can change between calls.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A missing item maps to type 0, which onCreateViewHolder turns into an EmptyHolder.
        ListItem item = getItem(position);
        if (item == null) {
            return 0;
        }
        return item.getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder from onCreateViewHolder implements ItemBinder. The raw cast passes the data
        // untyped, so the item at a position must match the holder its type code produced.
        if (holder instanceof ItemBinder) {
            ((ItemBinder) holder).bind(getItem(position).getData(), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case inflates the row without attaching it to parent, because RecyclerView attaches
        // rows itself.
        switch (viewType) {
            case 1:
                return new HeaderHolder(inflater.inflate(R.layout.item_huofar_details_header, parent, false), activity);
            case 2:
                return new ContentHolder(inflater.inflate(R.layout.item_huofar_details_content, parent, false));
            case 3:
                return new RelationHolder(inflater.inflate(R.layout.item_huofar_details_relation_tiaoyang, parent, false));
            case 4:
                return new StepHolder(inflater.inflate(R.layout.item_huofar_details_step, parent, false), activity);
            default:
                // A bare Space stands in for unknown type codes, and its bind does nothing.
                return new EmptyHolder(new Space(parent.getContext()));
        }
    }

    /**
     * Implemented by every holder, so onBindViewHolder can pass item data without knowing the
     * holder's class.
     */
    public interface ItemBinder<T> {
        void bind(T data, int position);
    }

    /**
     * Pairs a row's data with the type code that selects its holder.
     */
    public interface ListItem<T> {
        T getData();

        int getViewType();
    }

    public static class HeaderItem implements ListItem<TiaoyangDetailHeaderEntity> {

        public final TiaoyangDetailHeaderEntity headerEntity;

        public HeaderItem(TiaoyangDetailHeaderEntity headerEntity) {
            this.headerEntity = headerEntity;
        }

        @Override
        public TiaoyangDetailHeaderEntity getData() {
            return headerEntity;
        }

        @Override
        public int getViewType() {
            return 1;
        }
    }

    public static class ContentItem implements ListItem<TiaoyangDetailContentEntity> {

        public final TiaoyangDetailContentEntity contentEntity;

        public ContentItem(TiaoyangDetailContentEntity contentEntity) {
            this.contentEntity = contentEntity;
        }

        @Override
        public TiaoyangDetailContentEntity getData() {
            return contentEntity;
        }

        @Override
        public int getViewType() {
            return 2;
        }
    }

    public static class RelationItem implements ListItem<RelationEntity> {

        public final RelationEntity relationEntity;

        public RelationItem(RelationEntity relationEntity) {
            this.relationEntity = relationEntity;
        }

        @Override
        public RelationEntity getData() {
            return relationEntity;
        }

        @Override
        public int getViewType() {
            return 3;
        }
    }

    public static class StepItem implements ListItem<TiaoyangStepEntity> {

        public final TiaoyangStepEntity stepEntity;

        public StepItem(TiaoyangStepEntity stepEntity) {
            this.stepEntity = stepEntity;
        }

        @Override
        public TiaoyangStepEntity getData() {
            return stepEntity;
        }

        @Override
        public int getViewType() {
            return 4;
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder implements ItemBinder<TiaoyangDetailHeaderEntity> {
        @BindView(R.id.image)
        public ImageView mImage;
        @BindView(R.id.tv_title)
        public TextView mTvTitle;
        /**
         * Passed to ImageLoader when the header icon is loaded.
         */
        public final Activity activity;

        public HeaderHolder(View itemView, Activity activity) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.activity = activity;
        }

        @Override
        public void bind(TiaoyangDetailHeaderEntity data, int position) {
            ImageLoader.loadImage(activity, data.getIcon(), R.drawable.ic_placeholder_food_details_header, R.drawable.ic_placeholder_food_details_header, mImage);
            mTvTitle.setText(data.getTitle());
        }
    }

    public static class ContentHolder extends RecyclerView.ViewHolder implements ItemBinder<TiaoyangDetailContentEntity> {
        @BindView(R.id.divider)
        public View mDivider;
        @BindView(R.id.title)
        public TextView mTitle;
        @BindView(R.id.content)
        public TextView mContent;
        @BindView(R.id.title_group)
        public LinearLayout mTitleGroup;

        public ContentHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(TiaoyangDetailContentEntity data, int position) {
            // A missing title hides the divider, title group and content, and returns before the
            // content is checked, even if the content has text.
            String title = data.getTitle();
            if (TextUtils.isEmpty(title)) {
                mDivider.setVisibility(View.GONE);
                mTitleGroup.setVisibility(View.GONE);
                mContent.setVisibility(View.GONE);
                return;
            }
            // Visibility is set both ways because recycled holders may arrive with views hidden by
            // an earlier bind.
            mTitleGroup.setVisibility(View.VISIBLE);

            // The first content item sits directly below the header and gets no divider
            if (getAdapterPosition() == 1) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }

            mTitle.setText(title);

            String content = data.getContent();
            if (TextUtils.isEmpty(content)) {
                mContent.setVisibility(View.GONE);
            } else {
                mContent.setVisibility(View.VISIBLE);
                // Runs of <br/> collapse into one line break, then trim drops the outer
                // whitespace: "a<br/><br/>b<br/>" becomes "a\r\nb".
                mContent.setText(content.replaceAll("(<br/>)+", "\r\n").trim());
            }
        }
    }

    /**
     * Not static, unlike the other holders, because bind reads the adapter's items to look at the
     * next row.
     */
    public class RelationHolder extends RecyclerView.ViewHolder implements ItemBinder<RelationEntity> {

        @BindView(R.id.relationView)
        public TiaoyangRelationView mRelationView;
        @BindView(R.id.divider)
        public View mDivider;

        public RelationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(RelationEntity data, int position) {
            // Example: relations at positions 2 and 3 followed by a step at 4. The row at 2 shows
            // a divider and the row at 3 does not.
            mRelationView.setData(data);
            // Show a divider only when the next item is another relation
            if (items.size() > position + 1 && items.get(position + 1).getViewType() == 3) {
                mDivider.setVisibility(View.VISIBLE);
            } else {
                mDivider.setVisibility(View.GONE);
            }
        }
    }

    public static class StepHolder extends RecyclerView.ViewHolder implements ItemBinder<TiaoyangStepEntity> {
        @BindView(R.id.content)
        public TextView mContent;
        @BindView(R.id.image)
        public ImageView mImage;
        @BindView(R.id.bigSpace)
        public Space mBigSpace;
        @BindView(R.id.smallSpace)
        public Space mSmallSpace;
        public final Activity activity;

        public StepHolder(View itemView, Activity activity) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.activity = activity;
        }

        @Override
        public void bind(TiaoyangStepEntity data, int position) {
            // Numbers the step from its zero-based index, then cleans the whole string: index 0
            // with content "Soak<br/>Boil" shows "1.Soak\r\nBoil".
            mContent.setText(String.format(Locale.CHINA, "%d.%s", data.getStepIndex() + 1, data.getStepContent()).replaceAll("(<br/>)+", "\r\n").trim());
            String icon = data.getStepIcon();
            // An empty icon hides the image entirely instead of showing the placeholder.
            if (TextUtils.isEmpty(icon)) {
                mImage.setVisibility(View.GONE);
            } else {
                mImage.setVisibility(View.VISIBLE);
                ImageLoader.loadCircleImage(activity, icon, R.mipmap.icon_def_circular_plus, mImage);
            }
            // Exactly one of the two spacers is visible per row: the big one on a chunk's last
            // step, the small one on every other step.
            if (data.isLastStep()) {
                mBigSpace.setVisibility(View.VISIBLE);
                mSmallSpace.setVisibility(View.GONE);
            } else {
                mBigSpace.setVisibility(View.GONE);
                mSmallSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Implements raw ItemBinder so it accepts whatever data the item holds, and it displays
     * nothing.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder implements ItemBinder {
        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object data, int position) {

        }
    }
}
