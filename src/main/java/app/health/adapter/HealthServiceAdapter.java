/*
 * Shows service entries in a RecyclerView, one inflated row per ItemService, and reports taps back
 * to the caller. The adapter owns the list and one click callback. onCreateViewHolder gives that
 * callback to every holder it creates, and onBindViewHolder hands a holder the item at its
 * position. The holder fills an icon and a name, then sets a listener that calls the callback with
 * the position and item it was bound with.
 */
package app.health.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ext.ImageViewExtKt;
import app.ext.StringExtKt;
import app.ext.ViewGroupExtKt;
import app.health.service.ItemService;

import com.ralnevex.main.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import kotlinx.android.extensions.LayoutContainer;

import org.jetbrains.annotations.NotNull;

/**
 * 健康服务
 */
public final class HealthServiceAdapter extends RecyclerView.Adapter<HealthServiceAdapter.ServiceViewHolder> {
    /**
     * Held by reference, not copied here; getItemCount and onBindViewHolder read it directly, so
     * the adapter must be notified after the list changes.
     */
    public final List<ItemService> items;
    public final Function2<Integer, ItemService, Unit> onClickListener;

    public HealthServiceAdapter(@NotNull List<ItemService> list, @NotNull Function2<? super Integer, ? super ItemService, Unit> onClick) {
        super();
        this.items = list;

        // The raw cast lets the wildcard-typed parameter be stored in the field's exact Function2
        // type.
        this.onClickListener = (Function2) onClick;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind(position, items.get(position));
    }

    @NotNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        return new ServiceViewHolder(ViewGroupExtKt.inflate(parent, R.layout.item_aihealth_service, false), onClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final static class ServiceViewHolder extends RecyclerView.ViewHolder implements LayoutContainer {
        @NotNull
        public final View containerView;
        public final Function2<Integer, ItemService, Unit> onClick;
        public final ImageView icon;
        public final TextView name;

        public ServiceViewHolder(View containerView, Function2<? super Integer, ? super ItemService, Unit> onClick) {
            super(containerView);
            Intrinsics.checkNotNullParameter(containerView, "containerView");
            Intrinsics.checkNotNullParameter(onClick, "onClick");
            this.containerView = containerView;

            this.onClick = (Function2) onClick;
            // Either view can be null if the inflated layout lacks that id, which is why bind
            // checks both before using them.
            icon = containerView.findViewById(R.id.iv_aihealth_service);
            name = containerView.findViewById(R.id.name);
        }

        @Override
        public View getContainerView() {
            return this.containerView;
        }

        public final void bind(final int position, final ItemService item) {
            Intrinsics.checkNotNullParameter(item, "item");
            // A null icon is used unchanged, and so is one that already contains "/v2/" in any
            // letter case, since the check ignores case; any other icon goes through replaceLast
            // with "/" and "/v2/" before loading.
            String imgUrl =
                    (item.getIcon() == null || StringsKt.contains(item.getIcon(), "/v2/", true)) ? item.getIcon() :
                            StringExtKt.replaceLast(item.getIcon(), "/", "/v2/", false, 4, null);
            if (icon != null) {
                // The same default drawable is passed for both resource arguments.
                ImageViewExtKt.load(icon, imgUrl,
                        R.mipmap.icon_def_circular, R.mipmap.icon_def_circular);
            }

            if (name != null) {
                name.setText(item.getName());
            }

            // A new listener replaces the one from the row's previous item on every bind, so a
            // recycled row reports its current item.
            containerView.setOnClickListener(new HealthServiceAdapter.ServiceViewHolder.ItemClickListener(item, this, item, position));
        }

        public static final class ItemClickListener implements View.OnClickListener {
            final ItemService item;
            final ServiceViewHolder holder;
            final int position;

            ItemClickListener(ItemService item, HealthServiceAdapter.ServiceViewHolder holder, ItemService item1, int position) {
                this.item = item;
                this.holder = holder;
                this.position = position;
            }

            @Override
            public final void onClick(View it) {
                // Reports the position captured at bind time, which can differ from the row's
                // current position if the list changed without a rebind.
                holder.onClick.invoke(position, item);
            }
        }
    }
}
