/*
 * View callbacks for health information tag sections and for the expert list.
 */
package app.health.expert;

import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.HealthTagSectionEntity;

import java.util.ArrayList;

import app.view.BaseView;

/**
 * Health Info view
 */

public interface HealthView extends BaseView {

    /**
     * 健康资讯标签
     */
    void onHealthTagsLoaded(ArrayList<HealthTagSectionEntity> data);

    /**
     * Receives the experts loaded for display.
     */
    void onExpertsLoaded(ArrayList<ExpertEntity> data);
}
