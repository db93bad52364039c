/*
 * Renders grouped health tags in an expandable section list: header rows show a section title with
 * an add or subtract arrow, and item rows show a tag name. Both kinds of row route clicks to the
 * single clickHandler passed in, with the bound position, the section entity and the row view, so
 * the caller decides what a header tap or a tag tap does.
 */
package app.expert.adapter;

import android.view.View;

import com.ralnevex.library.adapter.base.BaseSectionQuickAdapter;
import com.ralnevex.library.adapter.base.BaseViewHolder;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.entity.HealthTagSectionEntity;
import com.ralnevex.router.entity.HealthTagEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * 健康标签-分组列表
 */
public final class HealthTagAdapter extends
        BaseSectionQuickAdapter<HealthTagSectionEntity, BaseViewHolder> {

    public final Function3<Integer, HealthTagSectionEntity, View, Unit> clickHandler;

    public HealthTagAdapter(int layoutResId, int sectionHeadResId, List<HealthTagSectionEntity> data,
            Function3<? super Integer, ? super HealthTagSectionEntity, ? super View, Unit> onClick) {
        super(layoutResId, sectionHeadResId, data);
        // The unchecked cast narrows the wildcard Function3 to the field's type; generics are
        // erased at runtime, so it only changes compile-time typing.
        clickHandler = (Function3<Integer, HealthTagSectionEntity,
                View, Unit>) onClick;
    }

    @Override
    public void convert(BaseViewHolder helper,
            final HealthTagSectionEntity item, final int position) {
        // Item rows carry their HealthTagEntity in t; header rows are bound in convertHead
        // instead, from header.
        final HealthTagEntity tagEntity = item.t;
        helper.setText(R.id.tv_tag_name, tagEntity.tagName);
        View itemView = helper.itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function3 handler = HealthTagAdapter.this.clickHandler;
                Integer index = position;
                HealthTagSectionEntity entity = item;
                View clickedView = helper.itemView;
                handler.invoke(index, entity, clickedView);
            }
        });
    }

    /**
     * Empty, like the two-argument convertHead; binding uses the overloads that also take the
     * position.
     */
    @Override
    public void convert(BaseViewHolder holder, HealthTagSectionEntity entity) {
    }

    @Override
    public void convertHead(BaseViewHolder holder, HealthTagSectionEntity entity) {
    }

    @Override
    public void convertHead(BaseViewHolder helper,
            final HealthTagSectionEntity item, final int position) {
        // ic_add marks a collapsed section and ic_subtract an expanded one, as isExpanded reads
        // when this header is bound.
        if (!item.isExpanded()) {
            helper.setImageResource(R.id.iv_arrow, R.mipmap.ic_add);
        } else {
            helper.setImageResource(R.id.iv_arrow, R.mipmap.ic_subtract);
        }

        helper.setText(R.id.tv_section_title, item.header);
        View itemView = helper.itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function3 handler = HealthTagAdapter.this.clickHandler;
                Integer index = position;
                HealthTagSectionEntity entity = item;
                View clickedView = helper.itemView;
                handler.invoke(index, entity, clickedView);
            }
        });
    }
}
