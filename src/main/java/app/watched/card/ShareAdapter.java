/*
 * Shows share names as the rows of one rounded block. The first row takes the top rounded corners,
 * the last row the bottom ones, and a lone row is rounded all round; a divider line sits under
 * every row except the last. The adapter hands each holder its entity, its position and the last
 * index. The holder's bind then sets the background, divider, text colour and weight, plus a click
 * listener that reports the name and position to the callback given at construction. Views inside
 * a row are reached through getCachedView, which looks each id up once per holder and keeps the
 * result.
 */
package app.watched.card;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.R;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;

import app.healthcard.model.ShareNameEntity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.ShareViewHolder> {
    public final List<ShareNameEntity> items;
    public final Function2<String, Integer, Unit> onItemClick;

    public ShareAdapter(@NotNull List<ShareNameEntity> list, @NotNull Function2<? super String, ? super Integer, Unit> onClick) {
        super();
        this.items = list;
        this.onItemClick = (Function2<String, Integer, Unit>) onClick;
    }

    @Override
    public void onBindViewHolder(@NotNull ShareAdapter.ShareViewHolder holder, int position) {
        // Passing size - 1 lets bind tell first, last and middle rows apart; with three items,
        // positions 0, 1 and 2 get the top, plain and bottom backgrounds.
        holder.bind(items.get(position), position, this.items.size() - 1);
    }

    @NotNull
    @Override
    public ShareAdapter.ShareViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while passing parent
        // still gives the inflated root its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pelmetra_share, parent, false);
        return new ShareViewHolder(itemView, this.onItemClick);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    /**
     * getContainerView returns containerView, which is the root view that the backgrounds and click listener are
     * set on.
     */
    public static final class ShareViewHolder extends RecyclerView.ViewHolder implements kotlinx.android.extensions.LayoutContainer {
        public final View containerView;
        /**
         * Receives the share name and the position captured at bind.
         */
        public final Function2<String, Integer, Unit> onClick;

        public ShareViewHolder(@NotNull View containerView, @NotNull Function2<? super String, ? super Integer, Unit> onClick) {
            super(containerView);
            this.containerView = containerView;
            this.onClick = (Function2<String, Integer, Unit>) onClick;
        }
        @Override
        public View getContainerView() {
            return containerView;
        }

        public final void bind(@NotNull ShareNameEntity entity, int position, int lastIndex) {
            // A lastIndex of 0 means the list holds one item, which gets all four corners rounded
            // and no divider.
            if (lastIndex == 0) {
                this.getContainerView().setBackgroundResource(R.drawable.bg_white_16round);
                View bottom_view = this.getCachedView(R.id.v_bottom_line);
                bottom_view.setVisibility(View.GONE);
            } else {
                if (position == 0) {
                    View bottom_view = this.getCachedView(R.id.v_bottom_line);
                    bottom_view.setVisibility(View.VISIBLE);
                    this.getContainerView().setBackgroundResource(R.drawable.shape_white_top16round);
                } else if (position == lastIndex) {
                    View bottom_view = this.getCachedView(R.id.v_bottom_line);
                    bottom_view.setVisibility(View.GONE);
                    this.getContainerView().setBackgroundResource(R.drawable.shape_white_bottom16round);
                } else {
                    View bottom_view = this.getCachedView(R.id.v_bottom_line);
                    bottom_view.setVisibility(View.VISIBLE);
                    this.getContainerView().setBackgroundResource(android.R.color.white);
                }
            }

            TextView name_view = (TextView) this.getCachedView(R.id.tv_item_pelmetra_share_name);
            name_view.setText(entity.getName());
            // Selected rows are coloured and drawn in fake bold; the else branch resets both,
            // since a recycled row's paint keeps the bold flag from its previous item.
            if (entity.isSelected()) {
                ((TextView)this.getCachedView(R.id.tv_item_pelmetra_share_name)).setTextColor(androidx.core.content.ContextCompat.getColor(
                        this.getContainerView().getContext(), R.color.br_color_00b6ff));
                TextView name_viewx = (TextView)this.getCachedView(R.id.tv_item_pelmetra_share_name);
                TextPaint paint = name_viewx.getPaint();
                paint.setFakeBoldText(true);
            } else {
                ((TextView)this.getCachedView(R.id.tv_item_pelmetra_share_name)).setTextColor(androidx.core.content.ContextCompat.getColor(
                        this.getContainerView().getContext(), R.color.br_color_323232));
                TextView name_view2 = (TextView)this.getCachedView(R.id.tv_item_pelmetra_share_name);
                TextPaint paint = name_view2.getPaint();
                paint.setFakeBoldText(false);
            }
            this.getContainerView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // Uses the position captured by this bind, not the holder's current adapter
                    // position.
                    onClick.invoke(entity.getName(), position);
                }
            });
        }

        // Caches views of the container by id so that repeated lookups skip findViewById.
        public HashMap viewCache;
        /**
         * Returns null without caching when there is no container. A null lookup result is stored
         * but reads back as a miss, so such ids are searched again on every call.
         */
        public View getCachedView(int resId) {
            if (viewCache == null) {
                viewCache = new HashMap();
            }
            View cachedView = (View) viewCache.get(resId);
            if (cachedView == null) {
                View containerView = getContainerView();
                if (containerView == null) {
                    return null;
                }
                cachedView = containerView.findViewById(resId);
                viewCache.put(resId, cachedView);
            }
            return cachedView;
        }

    }

}
