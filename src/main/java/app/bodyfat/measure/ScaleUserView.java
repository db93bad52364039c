/*
 * Callbacks ScaleMainPresenter uses to show the selected user, scale, recent records and current
 * ids, or an empty state.
 */
package app.bodyfat.measure;

import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;
import app.view.BaseView;

public interface ScaleUserView extends BaseView {
    /**
     * The second argument is null with fewer than two records, and both are null with none.
     */
    void showRecords(ScaleRecordsEntity recordsRecent, ScaleRecordsEntity scaleRecordsEntity);

    void showScale(ScaleEntity scale);

    void showUser(ScaleUserEntity scaleUser);


    void showUserInfo(String appUid, String scaleMac, String appRecordId);

    void showNoUser();
}
