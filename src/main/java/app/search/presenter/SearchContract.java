/*
 * View callbacks for a paged search: the refreshing state, a result page with a first-page flag,
 * and hiding the loader.
 */
package app.search.presenter;

import app.view.BaseView;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;

/**
 * @describe：合约接口
 *
 */

public interface SearchContract extends BaseView {

    void setRefreshing(boolean event);

    void showSearchResult(CommonSearchEntity res, boolean isFirstPage);

    void hideLoading();

}
