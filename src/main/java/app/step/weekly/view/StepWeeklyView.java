/*
 * View contract for the weekly step screen: it supplies the step navigator and receives the
 * loading flag, the login prompt, the step trail and the weekly list from the presenter.
 */
package app.step.weekly.view;

import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity;
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList;

import java.util.List;

import base.module.step.aidl.MainNavigator;
import app.view.BaseView;

public interface StepWeeklyView extends BaseView {
   MainNavigator getStepInfo();

   void setLoading(boolean flag);

   void showLoginPrompt();

   void showStepTrail(StepTrailEntityList entityList);

   void showWeeklyList(List<StepCountWeeklyEntity> list);
}
