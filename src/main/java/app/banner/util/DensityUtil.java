package app.banner.util;

import android.content.Context;
import android.util.TypedValue;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** dp to whole pixels at the context's display density (rounded to the nearest pixel). */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
