/*
 * Contract between the home screen and the code that drives it. It covers the refresh and loading
 * indicators, the empty, content and error panels, dialogs and detail screens, lists and
 * recommendations, opening other screens, and saving and restoring state through a Bundle. The
 * nested helper lets callers invoke showMessage without giving isFinish.
 */
package app.ui.view;

import android.app.Activity;
import android.os.Bundle;

import app.model.OrgEntity;
import app.data.entity.AdvertisingEntity;
import app.data.entity.OperateEntity;
import app.view.BaseView;
import com.ralnevex.entity.DLEntity;
import com.ralnevex.main.function.main.entity.LaunchState;
import com.ralnevex.main.function.aicards.busInfo.activity.BusInfoMapActivity;
import com.ralnevex.voicelib.data.QuestionRecommendData;

import java.util.List;

public interface HomeView extends BaseView {

    void setRefreshing(boolean isRefresh);


    void showEmptyView();

    void hideEmptyView();

    void clearList();

    void showLocation(BusInfoMapActivity.LocationData locationData);

    void dismissDialog();


    void setLoadingVisible(boolean isRefresh);

    void showDetailDialog(AdvertisingEntity entity);

    void showDetail(DLEntity datasBean);



    void showRecords(List<OperateEntity> operateList);

    void updateUi();

    void showRecommendation(QuestionRecommendData.QuestionRecommendEntity entity);

    void showTitle(String resourceName);


    /**
     * Callers that leave out isFinish go through CardViewUtil.showMessageWithDefaults.
     */
    void showMessage(int type, boolean isDialog, CharSequence title, boolean isFinish);

    void showGoodDetail(OrgEntity org);

    void showContent();

    void hideContent();




    void showNetworkError();

    void saveState(Bundle bundle);

    void restoreState(Bundle state);

    void showNotice(long time, String content, boolean isDone);

    void openHealthNews();

    void openCoinCenter();

    void searchVideo(String name);

    void openGreenCross();

    void setMessageVisible(boolean visible);

    LaunchState getLaunchState();

    Activity getHostActivity();

    final class CardViewUtil {

        // Bit 8 of mask means isFinish was left out and defaults to false.
        public static void showMessageWithDefaults(HomeView view, int type, boolean isDialog, CharSequence title, boolean isFinish, int mask, Object handler) {
            // Any non-null handler throws UnsupportedOperationException, so callers must pass
            // null.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showMessage");
            }
            // Example: a mask of 8 with isFinish true still passes false, while a mask of 0 passes
            // isFinish unchanged.
            view.showMessage(type, isDialog, title, (mask & 8) != 0 ? false : isFinish);
        }
    }
}
