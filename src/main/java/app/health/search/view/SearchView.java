/*
 * Contract a search screen implements so a presenter can toggle refreshing, show an empty state,
 * or deliver results with a flag.
 */
package app.health.search.view;

import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;

import app.view.BaseView;

public interface SearchView extends BaseView {
    void setRefreshing(boolean isRefreshing);

    void showEmptyState();

    void showSearchResult(CommonSearchEntity result, boolean more);
}
