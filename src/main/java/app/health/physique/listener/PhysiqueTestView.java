/*
 * Physique test page contract: selected and maximum counts, suggestion and summary data, a
 * message, and a refresh.
 */
package app.health.physique.listener;

import app.health.news.model.InfoLikeEntity;
import app.health.news.model.InfoVoteEntity;
import app.view.PageView;

public interface PhysiqueTestView extends PageView {
    void setSelectedCount(int count);
    void setMaxCount(int count);
    void showSuggestion(InfoLikeEntity data);
    void showSummary(InfoVoteEntity data);
    void showMessage(String message);
    void refresh();
}
