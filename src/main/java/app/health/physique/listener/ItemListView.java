/*
 * Generic list screen contract: start and end loading, show an empty state, and add, replace or
 * remove batches of items.
 */
package app.health.physique.listener;

import app.view.BaseView;

import java.util.ArrayList;

public interface ItemListView<T> extends BaseView{
    void beginLoading();
    void endLoading();
    void showEmptyState();
    void addItems(ArrayList<T> items);
    void replaceItems(ArrayList<T> items);
    void removeItems(ArrayList<T> items);
}
