/*
 * View callback that receives a loaded list of WeChatMoneyHistory entries.
 */
package app.ui.callback;

import java.util.List;

import app.exchange.entity.WeChatMoneyHistory;
import app.view.BaseView;

public interface ListCallback extends BaseView{
    void onListLoaded(List<WeChatMoneyHistory> list);
}
