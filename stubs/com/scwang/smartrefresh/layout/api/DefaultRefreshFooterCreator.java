// Stand-in for SmartRefreshLayout 1.x (not served on Maven Central): builds the footer every layout gets.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
