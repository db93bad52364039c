/*
 * Shows a nutrition detail page as a list. setEntity flattens an entity into one header item
 * followed by its content sections, and each item's getItemType chooses its row. Type 1 becomes a
 * HeaderHolder with a title and image, type 2 becomes a ContentHolder with a title, text and a
 * horizontal child list, and any other type becomes an empty Space row. Every holder that
 * onCreateViewHolder makes implements ItemBinder, so onBindViewHolder hands it the item at its
 * position. Tapping a child entry in a content row opens another details fragment through the
 * host.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.common.base.init.BrBaseModuleApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity;
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailsItemData;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;
import app.health.card.adapter.TodayCateringAdapter;
import app.health.card.fragment.NutritionDetailsCardFragment;

import kotlin.Unit;

/**
 * The adapter is its own TypeProvider and passes itself to every bind call.
 */
public class NutritionDetailsCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements NutritionDetailsItemData.TypeProvider {
    public final NutritionDetailsCardFragment host;
    public final LayoutInflater inflater;
    /**
     * Handed to each ContentHolder. Style 1 swaps the left marker for the centred one, and the
     * same style is passed on to any details fragment opened from a child entry.
     */
    public final int contentStyle;

    /**
     * After setEntity, index 0 holds the header and every later index holds one content section.
     */
    public List<NutritionDetailsItemData> items = new ArrayList<>();

    public NutritionDetailsCardAdapter(NutritionDetailsCardFragment host, int contentStyle) {
        this.host = host;
        this.contentStyle = contentStyle;
        inflater = host.getLayoutInflater();
    }

    @Nullable
    public NutritionDetailsItemData getItem(int position) {
        // An out-of-range position returns null instead of throwing. getItemViewType turns that
        // null into -1, which falls to the empty row.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void setEntity(NutritionDetailEntity entity) {
        // The whole list is replaced on each call. The head is added even when it is null: its
        // type then becomes -1 and it shows as an empty row. A null content list leaves only the
        // head.
        items.clear();
        items.add(entity.getHead());
        if (entity.getContent() != null) {
            items.addAll(entity.getContent());
        }
        // Every row is redrawn, since no finer change is reported.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        NutritionDetailsItemData item = getItem(position);
        return item == null ? -1 : item.getItemType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The raw cast passes the item as whatever data class the holder expects. A type 1 item
        // must therefore be a HeadData and a type 2 item a ContentData, or the cast inside that
        // holder's bind throws ClassCastException.
        if (holder instanceof ItemBinder) {
            // noinspection unchecked
            ((ItemBinder) holder).bind(getItem(position), position, this);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only 1 and 2 inflate real layouts. Any other value, including -1 for a missing item,
        // gets a bare Space whose bind does nothing.
        switch (viewType) {
            case 1: {
                holder = new HeaderHolder(inflater.inflate(R.layout.item_nutrition_details_card_header, parent, false), host);
                break;
            }
            case 2: {
                holder = new ContentHolder(inflater.inflate(R.layout.item_nutrition_details_card_content, parent, false), contentStyle, host);
                break;
            }
            default: {
                holder = new EmptyHolder(new Space(parent.getContext()));
            }
        }
        return holder;
    }

    /**
     * T narrows the data class that a holder receives; the provider argument is always the
     * adapter.
     */
    public interface ItemBinder<T extends NutritionDetailsItemData> {
        void bind(@Nullable T data, int position, @NonNull NutritionDetailsItemData.TypeProvider provider);
    }

    /**
     * Row for unknown types. It holds no views, and binding it has no effect.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder implements ItemBinder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bind(@Nullable NutritionDetailsItemData data, int position, @NonNull NutritionDetailsItemData.TypeProvider provider) {

        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder implements ItemBinder<NutritionDetailsItemData.HeadData> {
        @BindView(R.id.title)
        public TextView mTitle;
        @BindView(R.id.image)
        public ImageView mImage;
        @NonNull
        public final Fragment fragment;

        public HeaderHolder(@NonNull View itemView, @NonNull Fragment fragment) {
            super(itemView);
            this.fragment = fragment;
            ButterKnife.bind(this, itemView);
        }

        public void bind(@Nullable NutritionDetailsItemData.HeadData data, int position, @NonNull NutritionDetailsItemData.TypeProvider provider) {
            mTitle.setText(data.getName());
            // The same header placeholder drawable is given for both drawable arguments, so one
            // image stands in until the real picture from getImg is shown.
            ImageLoader.loadImage(fragment.getContext(), data.getImg(),
                    R.drawable.ic_placeholder_food_details_header,
                    R.drawable.ic_placeholder_food_details_header,
                    mImage);
        }
    }

    public static class ContentHolder extends RecyclerView.ViewHolder implements ItemBinder<NutritionDetailsItemData.ContentData> {
        @NonNull
        public final NutritionDetailsCardFragment host;
        public final int style;

        /**
         * Created once per holder and kept across binds; each bind that finds a list swaps its
         * items through setItems.
         */
        public TodayCateringAdapter childAdapter;

        @BindView(R.id.divider)
        public View mDivider;
        @BindView(R.id.title)
        public TextView mTitle;
        @BindView(R.id.content)
        public TextView mContent;
        @BindView(R.id.title_group)
        public FrameLayout mTitleGroup;
        @BindView(R.id.leftView)
        public View mLeftView, mCenterView;
        @BindView(R.id.recyclerView)
        public RecyclerView mRecyclerView;

        public ContentHolder(@NonNull View itemView, int style, @NonNull NutritionDetailsCardFragment host) {
            super(itemView);
            this.style = style;
            this.host = host;
            ButterKnife.bind(this, itemView);
            // Only style 1 changes the markers. Any other style keeps whatever visibility the
            // layout defines.
            if (style == 1) {
                mLeftView.setVisibility(View.GONE);
                mCenterView.setVisibility(View.VISIBLE);
            }

            // The child list starts hidden and is shown only when bind finds a cookbook or food
            // list.
            mRecyclerView.setVisibility(View.GONE);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            // Taps on child entries call openContentItem.
            childAdapter = new TodayCateringAdapter(this::openContentItem);
            mRecyclerView.setAdapter(childAdapter);
        }

        /**
         * Returns Unit so it fits the Kotlin function type that TodayCateringAdapter takes; the
         * value returned is null.
         */
        private Unit openContentItem(NutritionDetailsItemData.ContentListData data) {
            Long id = data.getId();
            // Both a non-null id and an available network are needed. Otherwise the tap is ignored
            // with no message.
            if (id != null && NetWorkUtils.isAvailable(BrBaseModuleApplication.Companion.getSApplication())) {
                host.openChild(NutritionDetailsCardFragment.Companion.newInstance(style, id), false);
            }
            return null;
        }

        @Override
        public void bind(@Nullable NutritionDetailsItemData.ContentData data, int position, @NonNull NutritionDetailsItemData.TypeProvider provider) {
            // <TITLE, CONTENT, LIST>
            String str = data.getTitle();
            // A section without a title hides its divider, title, text and child list, and returns
            // without filling the list.
            if (TextUtils.isEmpty(str)) {
                mDivider.setVisibility(View.GONE);
                mTitleGroup.setVisibility(View.GONE);
                mContent.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                return;
            }

            mTitleGroup.setVisibility(View.VISIBLE);
            // Position 0 is the header, so the first section sits at 1 and gets no divider above
            // it. For items [head, A, B], A at 1 hides its divider and B at 2 shows one.
            if (getAdapterPosition() == 1) {
                mDivider.setVisibility(View.GONE);
            } else {
                mDivider.setVisibility(View.VISIBLE);
            }
            mTitle.setText(str);
            String content = data.getContent();
            if (TextUtils.isEmpty(content)) {
                mContent.setVisibility(View.GONE);
            } else {
                mContent.setVisibility(View.VISIBLE);
                // noinspection ConstantConditions
                mContent.setText(content != null ? content.replaceAll("(<br/>)+", "\r\n").trim() : "");
            }

            List<NutritionDetailsItemData.MenuData> items1 = data.getCookbookList();
            List<NutritionDetailsItemData.FoodData> items2 = data.getFoodList();
            // noinspection unchecked
            if (items1 != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                childAdapter.setItems(items1);
            } else if (items2 != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
                childAdapter.setItems(items2);
            } else {
                // With neither list, the child adapter keeps the items from an earlier bind, but
                // they stay hidden.
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for a cookbook entry, with name, image and tag container fields that
     * MenuHolder_ViewBinding fills by id.
     */
    public static class MenuHolder extends RecyclerView.ViewHolder implements ItemBinder<NutritionDetailsItemData.MenuData> {
        @BindView(R.id.name)
        public TextView mName;
        @BindView(R.id.image)
        public ImageView mImage;
        @BindView(R.id.tag_container)
        public LinearLayout mContainer;

        protected MenuHolder() {
            super(null);
        }

        @Override
        public void bind(@Nullable NutritionDetailsItemData.MenuData data, int position, @NonNull NutritionDetailsItemData.TypeProvider provider) {

        }
    }

    /**
     * Row for a food entry, with title, image and a FlowLayout of tags that FoodHolder_ViewBinding
     * fills by id.
     */
    public static class FoodHolder extends RecyclerView.ViewHolder implements ItemBinder<NutritionDetailsItemData.FoodData> {
        @BindView(R.id.food_title)
        public TextView mName;
        @BindView(R.id.food_img)
        public ImageView mImage;
        @BindView(R.id.food_tags)
        public FlowLayout mFlowLayout;

        protected FoodHolder() {
            super(null);
        }

        @Override
        public void bind(@Nullable NutritionDetailsItemData.FoodData data, int position, @NonNull NutritionDetailsItemData.TypeProvider provider) {

        }
    }
}
