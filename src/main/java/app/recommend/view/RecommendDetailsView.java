/*
 * View contract that receives one service's type and subtype, given as "" when absent.
 */
package app.recommend.view;

import app.view.BaseView;

public interface RecommendDetailsView extends BaseView{

    void showService(String type,String subType);


}
