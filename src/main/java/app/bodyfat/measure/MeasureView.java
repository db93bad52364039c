/*
 * View callbacks for showing a connected device and a user's AbnormalWeightUser records alongside
 * that user entity.
 */
package app.bodyfat.measure;

import com.ralnevex.entity.ScaleUserEntity;

import java.util.List;

import app.scales.model.AbnormalWeightUser;
import app.view.BaseView;

public interface MeasureView extends BaseView {
    void showDeviceInfo(String deviceName, String deviceAddress);

    void showUserRecords(List<AbnormalWeightUser> records, ScaleUserEntity user);
}
