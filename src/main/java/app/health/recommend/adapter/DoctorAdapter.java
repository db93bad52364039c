/*
 * Shows doctor search results in a RecyclerView. setItems copies a list and refreshes every row,
 * and each inflated holder keeps the listener current at its creation. bind fills the title,
 * doctor name, hospital and image from one CommonSearchEntity.Data. Taps reach the listener
 * through the holder, and applySpacing supplies decoration offsets from the spacing given at
 * construction.
 */
package app.health.recommend.adapter;

import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoader;

public class DoctorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int spacing;
    public List<CommonSearchEntity.Data> items = new ArrayList<>();
    /**
     * This is read only when a holder is created, so set it before rows are laid out; existing
     * holders keep the listener they captured.
     */
    public ItemClickListener itemClickListener;

    public DoctorAdapter(int spacing) {
        this.spacing = spacing;
    }

    /**
     * The gap goes before every item but the first: with spacing 12, position 0 gets no left
     * offset and positions 1 onward get 12; other edges are left as passed in.
     */
    public void applySpacing(Rect outRect, int position) {
        if (position != 0) {
            outRect.left = spacing;
        }
    }

    /**
     * The caller's list is copied element by element, so later changes to it are not seen until
     * setItems runs again; a null list throws at addAll.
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
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_health_recommend_doctor, parent, false);
        return new DoctorViewHolder(root, itemClickListener);
    }

    public static class DoctorViewHolder extends RecyclerView.ViewHolder implements
            ViewBinder<CommonSearchEntity.Data>, View.OnClickListener {
        public final ImageView imageView;
        public final TextView titleView;
        public final TextView doctorNameView;
        public final TextView hospitalView;
        /**
         * Set by bind and read by onClick, so a click reports the item last bound to this row;
         * before the first bind it is null and clicks are ignored.
         */
        public CommonSearchEntity.Data item;
        public final ItemClickListener clickListener;

        public DoctorViewHolder(View itemView, ItemClickListener itemClickListener) {
            super(itemView);
            clickListener = itemClickListener;
            imageView = itemView.findViewById(R.id.iv_img);
            titleView = itemView.findViewById(R.id.tv_title);
            doctorNameView = itemView.findViewById(R.id.tv_expert_name);
            hospitalView = itemView.findViewById(R.id.tv_expert_hospital);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(CommonSearchEntity.Data item) {
            this.item = item;
            titleView.setText(item.getTitle());
            doctorNameView.setText(this.item.getDoctorName());
            hospitalView.setText(this.item.getHospital());
            ImageLoader.loadImageWithRadius(imageView.getContext(), this.item.getLitimg(),
                    R.mipmap.default_expert_list, R.mipmap.default_expert_list, 0, imageView);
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
