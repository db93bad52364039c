/*
 * Receives the scroll events BannerController forwards, plus the selected data index, which is the
 * snapped position modulo the data size.
 */
package app.banner.indicator;

import androidx.recyclerview.widget.RecyclerView;

public interface OnPageChangeListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);
    void onScrollStateChanged(RecyclerView recyclerView, int newState);
    void onPageSelected(int position);
}
