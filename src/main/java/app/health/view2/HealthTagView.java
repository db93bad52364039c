/*
 * Display callbacks for a health-tag screen: a loading toggle, a three-part summary text, a list
 * of tag entities and a completion signal.
 */
package app.health.view2;

import app.view.BaseView;

import com.ralnevex.router.entity.HealthTagEntity;

import java.util.List;

public interface HealthTagView extends BaseView {
    void setLoading(boolean isLoading);
    void showSummary(String healthIndicators, String suggestions, String medicine);
    void complete();
    void showTags(List<? extends HealthTagEntity> tagList);

}
