/*
 * Decides whether to send the last known location to the server, keeping all its state in shared
 * preferences: a sharing switch, a time before which restarting skips the immediate report, and a
 * one-shot upload flag. startReporting turns sharing on and then reports, unless stopReporting ran
 * less than six seconds earlier. reportLocation checks sharing, login, the upload flag, the
 * network and a non-zero position before calling ApiRequests.uploadLocation, whose result is only
 * logged.
 */
package app.location;

import com.amap.api.location.AMapLocation;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.MainApplication;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;

import app.net.ResultCallback;
import app.net.api.ApiRequests;

import com.orhanobut.logger.Logger;

/**
 * 定位信息处理类
 */

public class LocationReporter {

    public static LocationReporter instance;


    /**
     * Creates the shared instance lazily, taking the lock only while it is still null.
     */
    public static LocationReporter getInstance() {
        if (instance == null) {
            synchronized (LocationReporter.class) {
                if (instance == null) {
                    instance = new LocationReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 开启定位上报
     */
    public void startReporting() {
        Logger.d("位置上报：开启");
        SPUtils.putBoolean("is_location_sharing", true);
        // Holds the time stopReporting wrote, which is then plus 6000 ms; it is 0 when sharing was
        // never stopped, so the first start always reports.
        long nextUploadTime = SPUtils.getLong("position_share_time", 0L);
        if (TimeUtils.getCurTimeMills() < nextUploadTime) {
            Logger.d("位置上报:未到6秒，不执行上报");
            return;
        }
        reportLocation();
    }

    public void stopReporting() {
        Logger.d("位置上报：关闭");
        SPUtils.putLong("position_share_time", TimeUtils.getCurTimeMills() + 6000L);
        SPUtils.putBoolean("is_location_sharing", false);
    }

    /**
     * Synchronized so that two concurrent calls on the instance cannot both pass the flag check
     * before the flag is cleared.
     */
    public synchronized void reportLocation() {
        if (!isSharing()) {
            Logger.d("位置上报:未开启");
            return;
        }
        if (UserManager.INSTANCE.getUser().getMembId() <= 0) {
            Logger.d("位置上报:当前用户未登录");
            return;
        }
        // This flag must be true for any upload; the class never sets it to true itself and clears
        // it before sending, so each time it is set allows one request.
        if (SPUtils.getBoolean("sp_is_upload_location", false)) {
            if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
                Logger.d("位置上报:开始定位");
                AMapLocation location = LocationHelper.Companion.getLastLocation();
                if (location != null) {
                    // A latitude or longitude of exactly 0.0 counts as no fix and skips the upload
                    // without clearing the flag.
                    if (location.getLatitude() != 0.0D && location.getLongitude() != 0.0D) {
                        SPUtils.putBoolean("sp_is_upload_location", false);
                        ApiRequests.uploadLocation(location.getLatitude(), location.getLongitude(), new ResultCallback<BaseEntity>() {
                            @Override
                            public void onSuccess(BaseEntity entity) {
                                if (entity.isSuccess()) {
                                    Logger.d("位置上报：上报成功");
                                } else {
                                    Logger.d("位置上报：" + entity.getDescription());
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Logger.d("位置上报：网络请求失败");
                            }
                        });
                    }
                }
            } else {
                Logger.d("位置上报:网络已关闭，取消本次上报");
            }
        }
    }

    /**
     * Defaults to true, so sharing counts as on until stopReporting first writes false.
     */
    public boolean isSharing() {
        return SPUtils.getBoolean("is_location_sharing", true);
    }

}
