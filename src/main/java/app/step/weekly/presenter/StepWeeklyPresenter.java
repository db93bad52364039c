/*
 * Loads and shows a week of step counts, a step trail and today's count for the weekly step
 * screen. loadWeeklyData clears the list, sends the weekly request with the presenter as its
 * callback and shows loading. onRequestSuccess then fills the list, or onRequestFail shows the
 * error state. The trail request uses its own callback and reports failures only by toast, and
 * today's count is read through a remote call on the view's MainNavigator.
 */
package app.step.weekly.presenter;

import android.os.RemoteException;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntityList;
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.Collections;
import java.util.List;

import app.assistant.bridge.StepCountHelper;
import base.module.step.aidl.MainNavigator;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.step.weekly.view.StepWeeklyView;
import app.view.BaseView;

import kotlin.jvm.internal.Intrinsics;

/**
 * Presenter for the weekly step screen. It is itself the callback for the weekly-steps request,
 * handled in onRequestSuccess and onRequestFail.
 */
public final class StepWeeklyPresenter extends BasePresenter<BaseEntity<StepCountWeeklyEntityList>, StepWeeklyView> {
   public StepWeeklyPresenter(StepWeeklyView baseView) {
      super(baseView);
      Intrinsics.checkNotNullParameter(baseView, "baseView");
   }

   /**
    * Returns today's count from the navigator. It returns 0 when there is no view or navigator, or
    * when the remote call fails.
    */
   public final int getStepCount() {
      int steps = 0;
      try {
         StepWeeklyView view = this.getView();
         if (view != null) {
            MainNavigator stepInfo = view.getStepInfo();
            if (stepInfo != null) {
               steps = stepInfo.todayStepCount();
            }
         }
      } catch (RemoteException e) {
         // Step service not reachable: report zero steps.
      }

      return steps;
   }

   /**
    * Failures and unsuccessful responses only toast, so this method never changes the view's
    * loading or error state. A successful response without a result is ignored.
    */
   public final void loadStepTrail() {
      ApiRequests.queryLocationHistory(new ResultCallback<BaseEntity<StepTrailEntityList>>() {
         @Override
         public void onFail(int code, String message) {
            // Code 200 toasts the server's message; any other code toasts the generic trail error.
            if (code == 200) {
               ToastUtil.showCustomToast(message);
            } else {
               ToastUtil.showToast(MainApplication.Companion.getApplication().getString(R.string.msg_load_error_steptrail));
            }
         }

         @Override
         public void onSuccess(BaseEntity<StepTrailEntityList> data) {
            if (data != null && data.isSuccess()) {
               StepWeeklyView view = StepWeeklyPresenter.this.getView();
               if (view != null) {
                  StepTrailEntityList result = data.getResult();
                  if (result == null) {
                     return;
                  }

                  view.showStepTrail(result);
               }
            } else {
               ToastUtil.showToast(MainApplication.Companion.getApplication().getString(R.string.msg_load_error_steptrail));
            }

         }
      });
   }

   /**
    * Does nothing without a view. When step counting is off, the login prompt is shown together
    * with the content instead of loading.
    */
   public final void loadWeeklyData() {
      StepWeeklyView view = this.getView();
      if (view != null) {
         if (StepCountHelper.isStepCountEnabled()) {
            view.setLoading(true);
            // Passing an empty list first clears the rows already shown before the new request
            // runs.
            List<StepCountWeeklyEntity> list = Collections.emptyList();
            Intrinsics.checkNotNullExpressionValue(list, "Collections.emptyList()");
            view.showWeeklyList(list);
            // The presenter is the callback, so the response arrives in onRequestSuccess or
            // onRequestFail.
            ApiRequests.queryWeeklySteps(this);
            BaseView.ViewDefaults.showLoading(view, false, (String)null, 3, (Object)null);
         } else {
            view.showLoginPrompt();
            view.showContent();
         }
      }

   }

   /**
    * Nothing loads on start; data arrives only through the load methods.
    */
   @Override
   public void start() {
   }

   @Override
   public void onRequestFail(int code, String message) {
      // Only code 200 toasts its message, while the error state is shown for every code.
      if (code == 200) {
         ToastUtil.showCustomToast(message);
      }

      StepWeeklyView view = this.getView();
      if (view != null) {
         BaseView.ViewDefaults.showError(view, false, (String)null, 3, (Object)null);
      }

   }

   @Override
   public void onRequestSuccess(BaseEntity<StepCountWeeklyEntityList> infoEntity) {
      if (infoEntity != null && infoEntity.isSuccess()) {
         StepWeeklyView view = this.getView();
         if (view != null) {
            StepCountWeeklyEntityList result = infoEntity.getResult();
            // A missing result or list shows the content view without updating the list.
            if (result == null) {
               view.showContent();
               return;
            }

            List<StepCountWeeklyEntity> list = result.getList();
            if (list == null) {
               view.showContent();
               return;
            }

            view.showWeeklyList(list);
         }

         StepWeeklyView contentView = this.getView();
         if (contentView != null) {
            contentView.showContent();
         }
      } else {
         // A null or unsuccessful response takes the failure path with code 200 and no message.
         this.onRequestFail(200, (String)null);
      }

   }
}
