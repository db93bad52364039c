package app.banner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BannerViewHolder<T> extends RecyclerView.ViewHolder {
    /**
     * Constructor for all ViewHolders.
     *
     * @param itemView The view that you inflated in
     *                 {@link RecyclerView.Adapter#onCreateViewHolder(android.view.ViewGroup, int)}.
     */
    public BannerViewHolder(View itemView) {
        super(itemView);
        // Runs inside the constructor, so fields declared in a subclass are not yet initialised
        // when initItemView is called.
        initItemView(itemView);
    }

    public abstract void initItemView(View convertView);

    public abstract void bindData(T item);

}
