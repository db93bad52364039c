/*
 * Adapts a list to a RecyclerView banner. onCreateViewHolder inflates the factory's layout and
 * sizes each page through ItemSpacing. onBindViewHolder maps an adapter position back into the
 * list, applies edge margins and binds the item through the factory-made holder. In loop mode the
 * list is presented three times so BannerController can keep the user in the middle copy. Clicks
 * report the wrapped data index to itemClickListener, which must be set before binding for pages
 * to receive a handler.
 */
package app.banner.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.banner.holder.BannerViewHolder;
import app.banner.holder.ViewHolderFactory;
import app.banner.indicator.OnItemClickListener;

/**
 * @function: banner适配器
 */
public class BannerAdapter<T> extends RecyclerView.Adapter<BannerViewHolder> {
    /**
     * Supplies the layout id and the holder for every page; it must be non-null before the first
     * onCreateViewHolder.
     */
    public ViewHolderFactory factory;
    /**
     * 数据集合
     */
    public List<T> items;
    /**
     * 是否是轮播模式
     */
    public boolean loop = false;

    public ItemSpacing decorator;

    public OnItemClickListener itemClickListener;

    public BannerAdapter(ViewHolderFactory factory, List<T> items, boolean loop) {
        this.factory = factory;
        this.items = items;
        this.loop = loop;
        decorator = new ItemSpacing();
    }

    /**
     * Size of the real data set, used by BannerController for wrapping; unlike getItemCount, it
     * returns 0 instead of touching a null list.
     */
    public int getDataSize() {
        return items != null ? items.size() : 0;
    }

    public boolean isLoop() {
        return loop;
    }

    @Override
    public void onBindViewHolder(BannerViewHolder viewHolder, int i) {
        decorator.applyItemSpacing(viewHolder.itemView, i, getItemCount());

        // Wraps looped positions into the list: with 4 items and loop on, getItemCount is 12 and
        // adapter position 9 binds item 9 % 4 = 1.
        final int position = i % items.size();
        viewHolder.bindData(items.get(position));
        if (itemClickListener != null) {
            // A new handler per bind captures the wrapped index, so a recycled view reports the
            // item it now shows.
            viewHolder.itemView.setOnClickListener(new ItemClickHandler(position));
        }
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        int layoutId = factory.getLayoutId();
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(layoutId, viewGroup, false);
        decorator.setItemWidth(viewGroup, view);
        return factory.createViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // An empty list yields no pages, which also keeps the modulo in onBindViewHolder from
        // running with size zero.
        if (items.size() == 0) return 0;
        // 轮播模式下数据重复三份
        return loop ? items.size() * 3 : items.size();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public class ItemClickHandler implements View.OnClickListener {
        public int position;

        public ItemClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (getItemClickListener(BannerAdapter.this) != null) {
                getItemClickListener(BannerAdapter.this).onItemClick(position);
            }
        }
    }

    public static OnItemClickListener getItemClickListener(BannerAdapter bannerAdapter) {
        return bannerAdapter.itemClickListener;
    }

}
