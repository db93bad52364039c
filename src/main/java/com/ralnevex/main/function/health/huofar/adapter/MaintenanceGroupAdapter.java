/*
 * Turns a list of symptom categories into one flat list of header rows and child rows for a
 * RecyclerView. setItems rebuilds that list, and getItemViewType reports each entry's type.
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the entry's data to
 * the holder through GroupItemBinder. Headers and children report different widths through
 * getItemSpanSize. A click on a child row reaches the GroupClickListener given to the constructor,
 * with the subcategory and its current adapter position.
 */
package com.ralnevex.main.function.health.huofar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.main.R;

import java.util.ArrayList;
import java.util.List;

import app.data.entity.SymptomCategory;
import app.data.entity.SymptomSubCategory;
import app.image.ImageLoader;

public class MaintenanceGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the rows in display order; RecyclerView positions index straight into it, and
     * getItemCount reports its size.
     */
    public List<GroupItem> items = new ArrayList<>();
    public final GroupClickListener clickListener;
    /**
     * When true, the header at position 0 hides its spacer, while every other header shows its
     * spacer.
     */
    public boolean hideFirstSpace;

    public MaintenanceGroupAdapter(boolean hideFirstSpace,GroupClickListener clickListener) {
        this.hideFirstSpace = hideFirstSpace;
        this.clickListener = clickListener;
    }

    public GroupItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Forwards the entry's span size, which is 4 for a header and 1 for a child; nothing inside
     * this adapter reads it.
     */
    public int getItemSpanSize(int position) {
        return getItem(position).getSpanSize();
    }

    /**
     * Rebuilds from scratch: it clears the list, then adds one header per category, followed by
     * one child per subcategory. For example, category A with three subcategories and category B
     * with none give five rows: header A at 0, children at 1 to 3 and header B at 4. A null list
     * leaves the adapter empty.
     */
    public void setItems(List<SymptomCategory> data) {
        items.clear();
        if (data != null) {
            for (SymptomCategory category : data) {
                if (category.getName() != null) {
                    items.add(new GroupHeaderItem(category.getName()));
                } else {
                    // A null category name shows as empty header text.
                    items.add(new GroupHeaderItem(""));
                }
                if (category.getSubCategory() != null) {
                    for (SymptomSubCategory subCategory : category.getSubCategory()) {
                        // Writes the raw parent name into the caller's subcategory object, so that
                        // name can be null even where the header shows an empty string.
                        subCategory.setParentCategoryName(category.getName());
                        items.add(new GroupChildItem(subCategory));
                    }
                }
            }
        }
        // Refreshes the whole list, since any row may have moved.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupItemBinder binder = (GroupItemBinder) holder;
        // Passes the position along so that HeaderHolder can decide whether to show its spacer.
        binder.bind(getItem(position).getData(), position, hideFirstSpace);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case GroupItem.ITEM_TYPE_HEADER:
                View header = inflater.inflate(R.layout.item_maintenance_group_list_header, parent, false);
                return new HeaderHolder(header);
            case GroupItem.ITEM_TYPE_CHILD:
                View item = inflater.inflate(R.layout.item_maintenance_group_list_item, parent, false);
                return new ItemHolder(item, clickListener);
        }
        return null;
    }

    public interface GroupClickListener {
        void onItemClick(int position, SymptomSubCategory category);
    }

    public interface GroupItem<T> {
        int ITEM_TYPE_HEADER = 1;
        int ITEM_TYPE_CHILD = 2;

        T getData();

        int getItemType();

        int getSpanSize();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder
            implements GroupItemBinder<SymptomSubCategory> {
        @BindView(R.id.icon) public ImageView mIcon;
        @BindView(R.id.title) public TextView mTitle;
        public SymptomSubCategory item;


        /**
         * The listener is captured once here; because the holder is reused across positions, the
         * item and position are read at click time.
         */
        public ItemHolder(View itemView,final GroupClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(v -> notifyClick(clickListener, v));
        }

        private void notifyClick(GroupClickListener clickListener, View v) {
            // Drops clicks that arrive before the first bind, while item is still null.
            if (item != null) {
                clickListener.onItemClick(getAdapterPosition(), item);
            }
        }

        @Override
        public void bind(SymptomSubCategory data, int position,boolean hideFirstSpace) {
            this.item = data;
            // Passes the same default icon resource for both drawable arguments.
            ImageLoader.loadImage(mIcon.getContext(), data.getIconUrl(),
                    R.mipmap.icon_def_circular_plus, R.mipmap.icon_def_circular_plus, mIcon);
            mTitle.setText(data.getName());
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder
            implements GroupItemBinder<String> {
        @BindView(R.id.title) public TextView mTitle;
        @BindView(R.id.space) public Space mSpace;

        public HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(String data, int position,boolean hideFirstSpace) {
            mTitle.setText(data);
            // Both branches set the visibility, so a recycled holder that was hidden at position 0
            // shows its spacer again when it is rebound at another position.
            if (position == 0 && hideFirstSpace){
                mSpace.setVisibility(View.GONE);
            }else {
                mSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    public interface GroupItemBinder<T> {
        void bind(T data,int position,boolean SpaceStatus);
    }

    public static class GroupChildItem implements GroupItem<SymptomSubCategory> {
        public final SymptomSubCategory item;

        public GroupChildItem(SymptomSubCategory item) {
            this.item = item;
        }

        @Override
        public SymptomSubCategory getData() {
            return item;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_CHILD;
        }

        @Override
        public int getSpanSize() {
            return 1;
        }
    }

    public static class GroupHeaderItem implements GroupItem<String> {
        public final String title;

        public GroupHeaderItem(String title) {
            this.title = title;
        }

        @Override
        public String getData() {
            return title;
        }

        @Override
        public int getItemType() {
            return ITEM_TYPE_HEADER;
        }

        @Override
        public int getSpanSize() {
            return 4;
        }
    }
}
