package app.zoom;

import android.content.res.Resources;

/**
 * Unit conversions for the chart: its sizes (line widths, text sizes, radii) are given in dp.
 */
public final class ChartUtils {
    private ChartUtils() {
    }

    public static float pxToDp(int px) {
        return px / Resources.getSystem().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
