/*
 * Shows HealthServiceEntity items as rows with an icon, a title and a short subtitle, and reports
 * taps through a callback given the row position and the item. The adapter keeps the caller's own
 * list, so the caller must notify it after changing that list. Each RecommendViewHolder finds its
 * three views once when it is created. bind then rewires the click listener and refills the views
 * for the row the holder now shows.
 */
package app.recommend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ext.ImageViewExtKt;
import app.ext.StringExtKt;
import app.ext.ViewGroupExtKt;

import com.ralnevex.main.R;
import com.ralnevex.main.function.main.entity.HealthServiceEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.android.extensions.LayoutContainer;

import org.jetbrains.annotations.NotNull;

public final class RecommendListAdapter extends RecyclerView.Adapter<RecommendListAdapter.RecommendViewHolder> {

    /**
     * The very list object passed to the constructor, not a copy.
     */
    public final List<HealthServiceEntity> items;
    /**
     * Receives the row position and the entity; every holder created gets it.
     */
    public final Function2<Integer, HealthServiceEntity, Unit> onClick;

    public RecommendListAdapter(@NotNull List<HealthServiceEntity> list, @NotNull Function2<? super Integer, ? super HealthServiceEntity, Unit> onClick) {
        Intrinsics.checkNotNullParameter(list, "list");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.items = list;
        this.onClick = (Function2<Integer, HealthServiceEntity, Unit>) onClick;
    }

    @Override
    public void onBindViewHolder(@NotNull RecommendViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        holder.bind(position, items.get(position));
    }

    @NotNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Every row uses the same layout, whatever viewType is.
        return new RecommendViewHolder(ViewGroupExtKt.inflate(parent, R.layout.item_recommend_list, false), onClick);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class RecommendViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {

        public final View containerView;

        public final Function2<Integer, HealthServiceEntity, Unit> onClick;

        public final TextView titleView, contentView;

        public final ImageView iconView;

        public RecommendViewHolder(@NotNull View containerView, @NotNull Function2<? super Integer, ? super HealthServiceEntity, Unit> onClick) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            Intrinsics.checkNotNullParameter(onClick, "onClick");
            this.containerView = containerView;
            this.onClick = (Function2<Integer, HealthServiceEntity, Unit>) onClick;
            // Each lookup throws at once if the layout lacks the id, rather than failing later in
            // bind.
            View findViewById = getContainerView().findViewById(R.id.title);
            Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(id)");
            this.titleView = (TextView) findViewById;
            View findViewById2 = getContainerView().findViewById(R.id.content);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(id)");
            this.contentView = (TextView) findViewById2;
            View findViewById3 = getContainerView().findViewById(R.id.icon);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(id)");
            this.iconView = (ImageView) findViewById3;
        }

        @NotNull
        @Override
        public View getContainerView() {
            return this.containerView;
        }

        public final void bind(int position, @NotNull HealthServiceEntity healthServiceEntity) {
            Intrinsics.checkNotNullParameter(healthServiceEntity, "item");
            // Set again on each bind because holders are reused; the listener captures this bind's
            // position and item, so a tap reports those even if the list shifts before the next
            // rebind.
            getContainerView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RecommendViewHolder.this.onClick.invoke(position, healthServiceEntity);
                }
            });

            String icon = healthServiceEntity.getIcon();
            // A null icon stays null and goes to load together with the default circular image
            // resource.
            if (icon != null) {
                // Paths passing the "/v2/" check are used unchanged; in others the last "/" becomes
                // "/v2/".
                if (StringsKt.contains(icon, "/v2/", true)) {
                    String icon2 = healthServiceEntity.getIcon();
                    icon = icon2;
                } else {
                    String icon3 = healthServiceEntity.getIcon();
                    icon = icon3 != null ? StringExtKt.replaceLast(icon3, "/", "/v2/", false, 4, null) : null;
                }
            }
            ImageViewExtKt.load(this.iconView, icon, R.mipmap.icon_def_circular, R.mipmap.icon_def_circular);
            this.titleView.setText(healthServiceEntity.getType());
            TextView textView = this.contentView;
            String subType = healthServiceEntity.getSubType();
            // Shows only the text before the first comma, or the whole subType when it has none;
            // for example "Sleep,Diet" shows "Sleep". A null subType clears the text.
            textView.setText(subType != null ? StringsKt.substringBefore(subType, ",", subType) : null);
        }
    }
}
