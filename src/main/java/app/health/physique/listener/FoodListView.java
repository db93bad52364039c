/*
 * Contract a presenter uses to drive a food article list screen: loading indicator, food and
 * today's lists, error and empty states, refresh, and closing a dialog.
 */
package app.health.physique.listener;

import app.health.news.model.ArticlePage.ArticleInfo;
import app.view.BaseView;

import java.util.List;

public interface FoodListView extends BaseView {
    void showLoading();

    void hideLoading();

    void showFoods(List<ArticleInfo> date, boolean show);

    void showTodayFoods(List<ArticleInfo> dates);

    void showError();

    void onRefresh();

    void showEmpty();
    void dismissDialog();

    void showLists(List<ArticleInfo> dates);
}
