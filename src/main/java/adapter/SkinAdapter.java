/*
 * Binds skin entries to list rows, each with an image, a name and a label showing either the
 * remaining count or the cost. The row whose entry id equals selectedId gets a blue name and a
 * visible shadow. Clicks on any other row, when ClickUtil.isClick allows them, go to the
 * onItemClick callback. selectedId is read only while a row is being bound, so a change to it
 * shows only after rows are bound again.
 */
package adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ext.ImageViewExtKt;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.settings.entity.SkinEntity;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SkinAdapter extends RecycleViewAdapter<SkinEntity> {
    /**
     * Both colors are resolved once from the application context. Blue marks the selected name and
     * every surplus label, and gray marks the names of rows that are not selected.
     */
    public final int blueColor;
    public final int grayColor;
    /**
     * Starts at 1, the id that convert draws with the default theme image.
     */
    public long selectedId;
    /**
     * When this is null, clicks on a row do nothing.
     */
    public Function1<? super SkinEntity, Unit> onItemClick;

    public SkinAdapter(List<SkinEntity> list) {
        super(R.layout.item_skin, list);
        grayColor = ContextCompat.getColor(MainApplication.Companion.getApplication(), R.color.br_color_646464);
        blueColor = ContextCompat.getColor(MainApplication.Companion.getApplication(), R.color.br_color_00b6ff);
        selectedId = 1L;
    }

    @Override
    public void convert(BaseViewHolder holder, final SkinEntity skinEntity) {
        final ImageView img = (ImageView) holder.getView(R.id.img);
        final View shadow = holder.getView(R.id.shadow);
        final TextView name = (TextView) holder.getView(R.id.name);
        final TextView surplus = (TextView) holder.getView(R.id.surplus);

        name.setText(skinEntity.getName());

        // Skins 1 and 2 are bundled; the others load their image from a URL.
        final Long id = skinEntity.getId();
        if (id != null && id == 1) {
            img.setImageResource(R.mipmap.bg_theme_default);
        } else if (id != null && id == 2) {
            img.setImageResource(R.mipmap.bg_theme_new_year);
        } else {
            ImageViewExtKt.load(img, skinEntity.getImageUrl(), R.mipmap.holder_skin, R.mipmap.holder_skin);
        }
        // A null surplus counts as zero, so the label falls back to the cost, which is itself
        // shown as 0 when null.
        int surplusCount = skinEntity.getSurplus() != null ? skinEntity.getSurplus() : 0;
        if (surplusCount > 0) {
            surplus.setText(surplus.getContext().getString(R.string.skin_surplus, skinEntity.getSurplus()));
        } else {
            surplus.setText(surplus.getContext().getString(R.string.skin_cost, skinEntity.getCost() != null ? skinEntity.getCost() : 0));
        }
        // Unlimited skins hide the label whatever text was set above.
        surplus.setVisibility(skinEntity.isUnlimited() ? View.GONE : View.VISIBLE);
        final long currentId = selectedId;
        final Long entityId = skinEntity.getId();
        // A null id never matches, so such a skin is never highlighted.
        final boolean isSelected = entityId != null && currentId == entityId;


        name.setTextColor(isSelected ? blueColor : grayColor);
        surplus.setTextColor(blueColor);
        shadow.setVisibility(!isSelected ? View.GONE : View.VISIBLE);

        surplus.setBackgroundResource(R.drawable.bg_skin_surplus_normal);

        View convertView = holder.convertView;
        // Each bind replaces the listener left by the row's previous entry. The listener uses the
        // isSelected value captured at bind time, not the current selectedId.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                if (!isSelected && ClickUtil.isClick()) {
                    Function1<SkinEntity, Unit> listener = SkinAdapter.this.getOnItemClick();
                    if (listener != null) {
                        listener.invoke(skinEntity);
                    }
                }
            }
        });
    }

    /**
     * The cast narrows the stored wildcard type, and a function that accepts a supertype of
     * SkinEntity also accepts a SkinEntity.
     */
    @SuppressWarnings("unchecked")
    public final Function1<SkinEntity, Unit> getOnItemClick() {
        return (Function1<SkinEntity, Unit>) this.onItemClick;
    }

    public final void setOnItemClick(Function1<? super SkinEntity, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }
}
