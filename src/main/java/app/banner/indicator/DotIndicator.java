/*
 * Turns the data index reported by BannerController into a row of dot images: the selected dot is
 * marked and the rest are cleared. Every callback is also forwarded to an optional chained
 * listener.
 */
package app.banner.indicator;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class DotIndicator implements OnPageChangeListener {
    public OnPageChangeListener listener;
    public ArrayList<ImageView> dots;
    /**
     * Index 1 is the selected drawable and index 0 the unselected one, so the array needs at least
     * two entries.
     */
    public int[] dotDrawables;

    public DotIndicator(ArrayList<ImageView> dots, int[] dotDrawables) {
        this.dots = dots;
        this.dotDrawables = dotDrawables;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (listener != null) {
            listener.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (listener != null) {
            listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    public void setListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageSelected(int position) {
        // position must be below dots.size(). With 3 dots and position 1, dot 1 gets
        // dotDrawables[1] and dots 0 and 2 get dotDrawables[0].
        for (int i = 0; i < dots.size(); i++) {
            ImageView imageView = dots.get(position);
            imageView.setImageResource(dotDrawables[1]);
            if (position != i) {
                imageView = dots.get(i);
                imageView.setImageResource(dotDrawables[0]);
            }
        }

        if (listener != null) {
            listener.onPageSelected(position);
        }
    }
}
