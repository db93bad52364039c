// Stand-in for the layout-manager library's ScaleLayoutManager (the project's copy under
// com.ralnevex.vplm; not served): items itemSpace apart, the centred one at full size, its
// neighbours shrinking to minScale one interval away.
package com.ralnevex.vplm;

import android.content.Context;
import android.view.View;

public class ScaleLayoutManager extends ViewPagerLayoutManager {
    private final int mItemSpace;
    private float mMinScale = 0.8f;

    public ScaleLayoutManager(Context context, int itemSpace, int orientation) {
        super(context, orientation, false);
        mItemSpace = itemSpace;
    }

    public void setMinScale(float minScale) {
        assertNotInLayoutOrScroll(null);
        if (mMinScale == minScale) {
            return;
        }
        mMinScale = minScale;
        removeAllViews();
    }

    @Override
    public float getTotalOffset() {
        return itemSize + mItemSpace;
    }

    @Override
    public void transformPage(View view, float position) {
        float distance = interval == 0 ? 0 : Math.min(1f, Math.abs(position) / interval);
        float scale = 1f - (1f - mMinScale) * distance;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
