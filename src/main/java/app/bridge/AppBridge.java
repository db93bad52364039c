/*
 * Adapts the SdkLifecycle callbacks to this app's own services. Each method forwards straight to
 * one singleton, companion or preferences helper, such as the push dispatcher, the sync services,
 * MainActivity's launch helpers or the config cache. The class keeps no state of its own. Method
 * names do not describe what the methods do, so read the body: for example, isDebug reports the
 * voice alarm setting and getType returns the splash logo resource.
 */
package app.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.bodyfatscale.service.BFSDataSynchronizationService;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.main.function.main.service.SyncLoginDataService;
import com.ralnevex.utils.sp.SPUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.assistant.bridge.ConfigCache;
import app.assistant.bridge.UserDataCleaner;
import app.assistant.bridge.VoiceAlarmManager;
import app.card.bundle.VipServiceCache;
import app.health.physique.data.PhysiqueManager;
import app.model.VipService;
import app.net.api.ApiRequests;
import base.module.main.app.api.ApiService;
import app.push.notify.PushDispatcher;
import app.share.SdkLifecycle;

import okhttp3.ResponseBody;

import kotlin.jvm.internal.Intrinsics;

public final class AppBridge implements SdkLifecycle {
    @Override
    public void init() {
        UserDataCleaner.logout();
    }

    @Override
    public Activity getTopActivity() {
        // The application holds only a weak reference, so null comes back both when no activity is
        // recorded and when the recorded one has been garbage collected.
        WeakReference<Activity> reference = MainApplication.Companion.getCurrentActivity();
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    @Override
    public void setName(String message) {
        // Same dispatcher call as show(), but with the flag false; show passes true.
        PushDispatcher.instance.handleMessage(message, false);
    }

    @Override
    public void setChannel(String toJson) {
        // Overwrites any earlier value stored under this key; no parsing happens here.
        SPUtils.putString("healthdata", toJson);
    }

    @Override
    public void load() {
        BFSDataSynchronizationService.Companion.requestSend();
    }

    @Override
    public void destroy() {
        SPUtils.putBoolean("sp_insurance_insert_login_data", true);
        PhysiqueManager.getInstance().fetchPhysique();
    }

    @Override
    public boolean isEnabledFor(String method) {
        // An exact, case-sensitive match against one method string; areEqual handles null, so a
        // null method gives false rather than throwing.
        return Intrinsics.areEqual("com.ralnevex.health.user.token.refresh", method);
    }

    @Override
    public boolean isBlocked(String runningActivity) {
        // Compares with MainActivity's fully qualified class name, so a simple name such as
        // "MainActivity" does not match.
        return Intrinsics.areEqual(runningActivity, MainActivity.class.getName());
    }

    @Override
    public void attachApplication(Application application) {
        SyncLoginDataService.startSyncLogin(application);
    }

    @Override
    public void onActivityCreated(Activity activity) {
        activity.startActivity(MainActivity.Companion.createLoginSuccessIntent(activity));
    }

    @Override
    public void setBubbles(ArrayList<VipService> vipServices) {
        VipServiceCache.INSTANCE.saveVipServices(vipServices);
    }

    @Override
    public void attachContext(Context context) {
        MainActivity.Companion.start2(context);
    }

    @Override
    public boolean isDebug() {
        return VoiceAlarmManager.INSTANCE.isVoiceAlarmOn();
    }

    @Override
    public String getVersionName() {
        return ConfigCache.getVerifyConfig();
    }

    @Override
    public retrofit2.Call<ResponseBody> getCall() {
        ApiService gatewayApi = MainApplication.Companion.getApiClient();
        if (gatewayApi != null) {
            // Returns the Call unexecuted, so the caller must execute or enqueue it. Without an
            // API client the method returns null, so callers have to check.
            return gatewayApi.fetchBusinessResponseBody("", "com.lejane.handler.common.osstoken");
        }
        return null;
    }

    @Override
    public String getAppIdValue() {
        String servicePhone = ConfigCache.getServicePhone();
        return servicePhone;
    }

    @Override
    public int getType() {
        return R.mipmap.ic_splash_logo;
    }

    @Override
    public void show(Context context, String message) {
        PushDispatcher.instance.handleMessage(message, true);
    }

    @Override
    public boolean checkState() throws IOException {
        // Refreshes using the current user's member id, phone and token, and a thrown IOException
        // propagates to the caller. It returns true only when a body exists, its success flag is
        // set and its result is non-null; that result then replaces the stored token. Any other
        // outcome leaves the token unchanged and returns false.
        retrofit2.Response<BaseEntity<String>> apiResponse = ApiRequests.refreshToken(UserManager.INSTANCE.getUser().getMembId(),
                UserManager.INSTANCE.getUser().getPhone(), UserManager.INSTANCE.getUser().getToken());
        //更新token
        if (apiResponse != null && apiResponse.body() != null) {
            if (apiResponse.body().isSuccess() && apiResponse.body().getResult() != null) {
                String result = apiResponse.body().getResult();
                if (result != null) {
                    UserManager.INSTANCE.updateToken(result);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Opens the H5 screen with both extra arguments null; the passed activity serves only as
        // the launching context.
        activity.startActivity(MainActivity.Companion.createH5Intent(activity, null, null));
    }

    @Override
    public String getVersion() {
        // Falls back to "6" when no speed has been stored.
        return SPUtils.getString("sp_current_voice_speed", "6");
    }

    @Override
    public void onContextReady(Context context) {
        SyncConfigService.startQueryTimely(context);
    }
}
