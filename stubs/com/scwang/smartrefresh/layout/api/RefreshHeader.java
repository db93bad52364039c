// Stand-in for SmartRefreshLayout 1.x (not served on Maven Central): a pull-to-refresh header.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
