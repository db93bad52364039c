/*
 * Callbacks the listen-history presenter uses to show the wrapped record list, report failed
 * requests and confirm deletions.
 */
package app.expert.listenhistory.view;

import com.ralnevex.main.function.health.expertdoctor.entity.ExpertListenHistoryEntityWrapper;

import java.util.List;

import app.view.BaseView;

public interface ExpertListenHistoryView extends BaseView {

    void showHistory(List<ExpertListenHistoryEntityWrapper> list);

    void onRequestFailed();

    void onSaved();

}
