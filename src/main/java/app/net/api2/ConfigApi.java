/*
 * Issues the two configuration requests declared by ConfigService. requestDeviceInfo gathers
 * screen, system, network, SIM and app-version details and posts them to the given URL, blocking
 * the calling thread until the call finishes; it returns null if the call throws an IOException.
 * loadSysconfig posts the type to SdkConfig's sysconfig URL asynchronously and passes the outcome
 * to a ResultCallback.
 */
package app.net.api2;

import android.content.Context;

import com.ralnevex.utils.app.AppUtils;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.device.SIMUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.voice.entity.SysconfigEntity;

import java.io.IOException;

import app.http.NetCallback;
import app.http.ResultCallback;
import app.net.entity.ConfigBaseEntity;
import app.speech.SdkConfig;
import retrofit2.Call;
import retrofit2.Response;

public class ConfigApi{

    public static Response<ConfigBaseEntity> requestDeviceInfo(Context context, String mLocationInfo,
                                                          ConfigService service, String url){
        int[] wh = DeviceUtil.getWH();
        // The default applies unless getWH returns exactly two values; for example, {1080, 1920}
        // becomes "1080_1920".
        String resolution = "720_1280";
        if (wh != null && wh.length == 2){
            resolution = wh[0] + "_" + wh[1];
        }
        // The Android ID is sent twice, as bdi_imei and as os_id, and the app version code is
        // converted to text for svr.
        Call<ConfigBaseEntity> call = service.fetchDeviceInfo(
                url,
                DeviceUtil.getApiLevel(),
                DeviceUtil.getAndroidId(context),
                NetWorkUtils.getNetWorkTypeBaiDu(context),
                mLocationInfo,
                DeviceUtil.getIpAddress(context),
                resolution,
                DeviceUtil.getVersion(),
                DeviceUtil.getBRAND(),
                DeviceUtil.getMODEL(),
                "app",
                DeviceUtil.getMacNew(context),
                SIMUtil.getSubscriberId(),
                DeviceUtil.getDensityDpi(),
                DeviceUtil.getUA(),
                DeviceUtil.getAndroidId(context),
                SIMUtil.getBDI_CID(),
                SIMUtil.getOperatorMNO(),
                SIMUtil.getBDI_LAC(),
                DeviceUtil.getConnectedWifiMacAddress(context),
                String.valueOf(AppUtils.getAppInfo(context).getVersionCode()));
        // This stays null when execute throws, so callers must check for null; an HTTP error
        // response is still returned as a Response.
        Response<ConfigBaseEntity> execute = null;
        try {
            execute = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return execute;
    }

    public static void loadSysconfig(ConfigService service, String type,
                                     final ResultCallback<ConfigBaseEntity<SysconfigEntity>> callback) {
        service.fetchSysconfig(SdkConfig.getSysconfigUrl(), type)
                .enqueue(new NetCallback<ConfigBaseEntity<SysconfigEntity>>() {
            @Override
            public void showError(String msg) {
                callback.onError(msg);
            }

            @Override
            public void onResult(ConfigBaseEntity<SysconfigEntity> body) {
                callback.onSuccess(body);
            }
        });
    }
}
