/*
 * Sizes and spaces banner pages so neighbours show at both sides. setItemWidth narrows each page
 * by the padding and margin. applyItemSpacing pads every page and adds an outer margin only at the
 * first and last adapter positions. padding and margin are static dp values shared by every
 * instance.
 */
package app.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.banner.util.DensityUtil;

public class ItemSpacing {
    public static int padding;
    public static int margin;

    /**
     * Every page gets horizontal padding. Margins are recomputed on each bind, so a recycled view
     * that was once first or last is reset to zero. Example at 2 px per dp with padding 10 and
     * margin 5: offset is 20 px and position 0 gets a 30 px left margin.
     */
    public void applyItemSpacing(View itemView, int position, int itemCount) {
        int offset = DensityUtil.dpToPx(itemView.getContext(), padding);
        itemView.setPadding(offset, 0, offset, 0);

        int leftMargin = 0;
        int topMargin = 0;
        int rightMargin = 0;
        int bottomMargin = 0;

        if (position == 0) {
            leftMargin = offset + DensityUtil.dpToPx(itemView.getContext(), margin);
        }

        if (position == itemCount - 1) {
            rightMargin = offset + DensityUtil.dpToPx(itemView.getContext(), margin);
        }

        applyMargins(itemView, leftMargin, topMargin, rightMargin, bottomMargin);
    }

    /**
     * 为了设置左右都能漏出来两边各自的item
     * 设置item的宽度从父布局的宽度里面减去  左右padding和margin
     */
    public void setItemWidth(ViewGroup parent, View itemView) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // With a 1080 px parent, padding 10 and margin 5 at 2 px per dp, 30 dp becomes 60 px and
        // the page is 1020 px wide. The parent width is read when the view is created, so a parent
        // not yet laid out reports 0.
        layoutParams.width = parent.getWidth() - DensityUtil.dpToPx(itemView.getContext(), (padding + margin) * 2);
        itemView.setLayoutParams(layoutParams);
    }

    public final void applyMargins(View view, int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams currentMargins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Layout params are reassigned only when a margin differs, because setLayoutParams
        // requests a new layout.
        if (currentMargins.leftMargin != left || currentMargins.topMargin != top || currentMargins.rightMargin != right || currentMargins.bottomMargin != bottom) {

            currentMargins.setMargins(left, top, right, bottom);
            view.setLayoutParams(currentMargins);
        }
    }
}
