/*
 * View contract on BaseView whose single callback receives an ArrayList of MethodSummaryEntity
 * items.
 */
package app.health.huofar.view;

import com.ralnevex.main.function.health.huofar.entity.MethodSummaryEntity;

import java.util.ArrayList;

public interface MethodSummaryView extends app.view.BaseView {
    void showMethodSummaries(ArrayList<MethodSummaryEntity> list);
}
