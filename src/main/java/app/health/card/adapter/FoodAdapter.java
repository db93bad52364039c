/*
 * Shows food entities as clickable cards in a RecyclerView. setFoods fills the adapter's own list
 * and refreshes it. onCreateViewHolder builds a FoodViewHolder from the item layout, and each
 * holder gets the listener stored in the adapter at that moment plus half the item spacing.
 * onBindViewHolder passes the food at that position to the holder's bind, which sets the tag icon,
 * image and name. The holder keeps that food so its click can pass it to the listener.
 */
package app.health.card.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageLoader;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.FoodEntity;

import java.util.ArrayList;
import java.util.List;

public class FoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Full gap between items. The horizontal gap uses all of it, and each holder's bottom padding
     * uses half. For example, 20 gives a left gap of 20 and a bottom padding of 10.
     */
    public final int itemSpacing;
    public OnFoodClickListener listener;
    public List<FoodEntity> foods = new ArrayList<>();

    public interface Bindable<T> {
        void bind(T model);
    }

    public interface OnFoodClickListener {
        void onFoodClick(FoodEntity food);
    }

    public FoodAdapter(int itemSpacing) {
        this.itemSpacing = itemSpacing;
    }

    /**
     * The adapter does not call this itself, so callers must supply the position. It gives every
     * item except the first a left gap of itemSpacing, so no gap is added before the first item.
     */
    public void getItemOffsets(Rect outRect, int position) {
        if (position != 0) {
            outRect.left = itemSpacing;
        }
    }

    public static class FoodViewHolder extends RecyclerView.ViewHolder implements Bindable<FoodEntity>, View.OnClickListener {

        public final int spacing;
        public final ImageView image;

        public final TextView name;

        public final ImageView tag;

        /**
         * This listener is captured when the holder is created. If setOnFoodClickListener is
         * called after holders exist, those holders keep whatever listener was set before.
         */
        public final OnFoodClickListener clickListener;

        public FoodEntity food;

        public FoodViewHolder(View itemView, OnFoodClickListener onFoodClickListener, int spacing) {
            super(itemView);
            this.spacing = spacing;
            this.clickListener = onFoodClickListener;
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            tag =  itemView.findViewById(R.id.iv_tag);
            itemView.setPadding(0, 0, 0, spacing);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(FoodEntity model) {
            this.food = model;
            if (model.getType() == 1) {
                tag.setBackground(MainApplication.getApplication().getResources().getDrawable(R.mipmap.icon_yi));
            } else if (model.getType() == 2) {
                tag.setBackground(MainApplication.getApplication().getResources().getDrawable(R.mipmap.icon_ji));
            } else {
                tag.setBackground(null);
            }
            ImageLoader.load(image.getContext(), model.getImg(), R.mipmap.icon_def_circular_200_140, R.mipmap.icon_def_circular_200_140, image);
            name.setText(model.getName());
        }

        @Override
        public void onClick(View v) {
            // A click does nothing until bind has run at least once, or when no listener was set
            // when the holder was created.
            if (food != null && clickListener != null) {
                clickListener.onFoodClick(food);
            }
        }
    }

    /**
     * The given list is copied into the adapter's own list, so later changes to the caller's list
     * do not affect what is shown. Then the whole data set is refreshed.
     */
    public void setFoods(List<FoodEntity> foods){
        this.foods.clear();
        this.foods.addAll(foods);
        notifyDataSetChanged();
    }

    public void setOnFoodClickListener(OnFoodClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is a FoodViewHolder, so in practice this check always
        // passes. The cast to Bindable<FoodEntity> is unchecked.
        if (holder instanceof Bindable) {
            ((Bindable<FoodEntity>)holder).bind(foods.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_physique_detail_food_item, parent, false);
        // Integer division halves the spacing. An odd value such as 15 gives a bottom padding of
        // 7.
        return new FoodViewHolder(v, listener, itemSpacing / 2);
    }
}
