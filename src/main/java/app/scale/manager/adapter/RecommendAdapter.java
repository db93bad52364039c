/*
 * Binds recommendation entities into rows of a list that starts empty. The three-argument convert
 * fills each row: it shows a leading marker only on the first row, resolves the title from a
 * string resource id through the holder, and sets the content text. The two-argument convert
 * checks its arguments and binds nothing.
 */
package app.scale.manager.adapter;

import com.ralnevex.main.R;
import com.ralnevex.widget.adapter.RecycleViewAdapter;
import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

import java.util.ArrayList;

import app.ext.ViewHolderKt;
import app.scales.model.ControlRecommendEntity;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendAdapter extends RecycleViewAdapter<ControlRecommendEntity> {
    public RecommendAdapter() {
        super(R.layout.item_body_mesurement_report_control_recommend, new ArrayList());
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ControlRecommendEntity entity, int position) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(entity, "entity");
        // Only position 0 makes v_first visible, so just the top row shows it; every later row
        // hides it.
        baseViewHolder.setVisible(R.id.v_first , position == 0);
        baseViewHolder.setText(R.id.tv_title, ViewHolderKt.getString2(baseViewHolder, entity.getTitleRes()));
        baseViewHolder.setText(R.id.tv_content, entity.getContent());
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, ControlRecommendEntity controlRecommendEntity) {
        Intrinsics.checkNotNullParameter(baseViewHolder, "viewHolder");
        Intrinsics.checkNotNullParameter(controlRecommendEntity, "entity");
    }
}
