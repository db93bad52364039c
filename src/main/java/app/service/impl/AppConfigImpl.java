/*
 * Implements AdController with a mix of forwarding and fixed values. Calls go to the main
 * SdkLifecycle or ActivityHook service from ServiceLocator when present. Configuration comes from
 * SPConfigUtils preferences and GsApplication.companion. Two methods initialise the text-to-speech
 * and location helpers. Most service calls are null-checked, so booleans fall back to false and
 * object getters to null when a service is not registered.
 */
package app.service.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.init.BrAppInitHelper;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.utils.sp.SPConfigUtils;

import okhttp3.ResponseBody;

import app.ads.AdController;
import app.lifecycle.ActivityHook;
import app.service.locator.ServiceLocator;
import app.share.SdkLifecycle;
import app.tts.TtsManager;

public final class AppConfigImpl implements AdController {

    @Override
    public void init() {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            mainService.init();
        }
    }

    @Override
    public void bindActivity(Activity activity) {
        ActivityHook activityService = ServiceLocator.instance.getActivityService();
        if (activityService != null) {
            // Forwards the activity to the activity hook's onPause.
            activityService.onPause(activity);
        }

    }

    @Override
    public Object getExtra() {
        return false;
    }

    @Override
    public String getAppKey() {
        return GsApplication.companion.getOtaKey();
    }

    @Override
    public boolean isPlatformSupported(String runningActivity) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        // True only when a main service exists and reports the given name as blocked.
        return mainService != null && mainService.isBlocked(runningActivity);
    }

    @Override
    public void initSdk(Context context) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            mainService.attachContext(context);
        }
    }

    @Override
    public boolean isReady() {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        // Reflects the main service's debug flag, and is false when none is registered.
        return mainService != null && mainService.isDebug();
    }

    @Override
    public retrofit2.Call<ResponseBody> getRequest() {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        return mainService != null ? mainService.getCall() : null;
    }

    @Override
    public Integer getLimit() {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        return mainService != null ? mainService.getType() : null;
    }

    @Override
    public String getUrl() {
        // Reads the endpoint stored by WeChatConfigImpl.setCode, falling back to a fixed default
        // when nothing has been saved.
        String endPoint = SPConfigUtils.getString("sp_oss_end_point", "https://oss-cn-beijing.aliyuncs.com");
        return endPoint;
    }

    @Override
    public void unbindActivity(Activity activity) {
        BrAppInitHelper appInitHelper = BrAppInitHelper.INSTANCE;
        Application application = appInitHelper.getApplication();
        // The current user's speaker preference picks the voice given to TtsManager, together with
        // the main service version or null.
        boolean maleSpeaker = UserManager.INSTANCE.getUser().isMaleSpeaker();
        ServiceLocator serviceLocator = ServiceLocator.instance;
        SdkLifecycle mainService = serviceLocator.getMainService();
        TtsManager.init(application, maleSpeaker, mainService != null ? mainService.getVersion() : null);
        // Location setup runs after TTS and before the activity is passed on to onActivityResumed.
        LocationHelper.Companion.init(appInitHelper.getApplication());
        // Reads the same static field again, so it yields the same service as mainService unless
        // the field was reassigned in between.
        SdkLifecycle resumedService = serviceLocator.getMainService();
        if (resumedService != null) {
            resumedService.onActivityResumed(activity);
        }
    }

    @Override
    public void release() {
        Application application = BrAppInitHelper.INSTANCE.getApplication();
        boolean maleSpeaker = UserManager.INSTANCE.getUser().isMaleSpeaker();
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        // Repeats the TTS initialisation of unbindActivity, without the location setup or the
        // resume forwarding.
        TtsManager.init(application, maleSpeaker, mainService != null ? mainService.getVersion() : null);
    }

    @Override
    public String getAdId() {
        return "120";
    }

    @Override
    public String getAdType() {
        return "1.0.1";
    }

    @Override
    public String getChannel() {
        return "YOUR_WX_APP_ID";
    }

    @Override
    public long getTimeout() {
        return 1001L;
    }

    @Override
    public String getPlacementId() {
        return "YOUR_APP_ID";
    }

    @Override
    public String[] getPermissions() {
        // A new array of seven permission names is built on each call, so callers may modify it.
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
        return permissions;
    }
}
