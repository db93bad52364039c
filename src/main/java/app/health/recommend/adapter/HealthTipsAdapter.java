/*
 * Shows health tip search results in a RecyclerView. setItems copies a list and refreshes every
 * row, and each inflated holder keeps the listener current at its creation. bind fills the title,
 * a formatted like count and an image from one CommonSearchEntity.Data. The same spacing value is
 * used twice: as a left decoration offset from applySpacing and as right padding inside each row.
 */
package app.health.recommend.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;

public class HealthTipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int spacing;
    public List<CommonSearchEntity.Data> items = new ArrayList<>();
    /**
     * Each holder captures this when it is created; changing it later affects only holders created
     * afterward.
     */
    public ItemClickListener itemClickListener;

    public HealthTipsAdapter(int spacing) {
        this.spacing = spacing;
    }

    /**
     * With spacing 12, position 0 keeps a zero left offset and later positions get 12; the other
     * edges keep whatever the caller set.
     */
    public void applySpacing(Rect outRect, int position) {
        if (position != 0) {
            outRect.left = spacing;
        }
    }

    /**
     * The caller's list is copied element by element, so later edits to it stay invisible until
     * the next call; a null list throws at addAll.
     */
    public void setItems(List<CommonSearchEntity.Data> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Raw cast: only holders implementing ViewBinder are filled, with the item at this
        // position.
        if (holder instanceof ViewBinder) {
            ((ViewBinder) holder).bind(items.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_recommend_healthtips, parent, false);
        return new HealthTipsViewHolder(root, itemClickListener, spacing);
    }

    public static class HealthTipsViewHolder extends RecyclerView.ViewHolder implements ViewBinder<CommonSearchEntity.Data>, View.OnClickListener {
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView likeCountView;
        /**
         * Set by bind and read by onClick, so a tap before the first bind finds null and does
         * nothing.
         */
        public CommonSearchEntity.Data item;
        public final ItemClickListener clickListener;
        public final int padding;

        public HealthTipsViewHolder(View itemView, ItemClickListener itemClickListener, int padding) {
            super(itemView);
            this.padding = padding;
            clickListener = itemClickListener;
            imageView = itemView.findViewById(R.id.iv_img);
            titleView = itemView.findViewById(R.id.tv_title);
            likeCountView = itemView.findViewById(R.id.tv_like_num);
            // Right padding equal to spacing is set inside every row, so with spacing 12 the
            // content stops 12 pixels from the row's right edge. This comes on top of the 12-pixel
            // left offset from applySpacing.
            itemView.setPadding(0, 0, padding, 0);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(CommonSearchEntity.Data item) {
            this.item = item;
            titleView.setText(item.getTitle());
            // The like count is put into the collect_support_num_s format string, looked up
            // through the application rather than the row's context.
            likeCountView.setText(MainApplication.getApplication().getString(R.string.collect_support_num_s, this.item.getLikeNum()));
            ImageLoader.loadImage(imageView.getContext(), this.item.getImage(), R.mipmap.icon_def_circular_240_160_4round, R.mipmap.icon_def_circular_240_160_4round, imageView);
        }

        @Override
        public void onClick(View v) {
            if (item == null || clickListener == null) return;
            clickListener.onItemClick(item);
        }
    }

    public interface ItemClickListener {
        void onItemClick(CommonSearchEntity.Data item);
    }

    public interface ViewBinder<T> {
        void bind(T item);
    }
}
