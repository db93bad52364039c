// Stand-in for BaseRecyclerViewAdapterHelper's IExpandable (the project's copy; not served): an item
// whose sub-items the adapter shows below it while it is expanded.
package com.ralnevex.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
