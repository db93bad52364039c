// Stand-in for SmartRefreshLayout 1.x (not served on Maven Central): a load-more footer.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();

    /** Shows (or stops showing) the "no more data" state; true when the footer handles it. */
    boolean setNoMoreData(boolean noMoreData);
}
