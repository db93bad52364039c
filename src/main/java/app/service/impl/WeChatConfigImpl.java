/*
 * Implements WxShareApi from three sources: GsApplication.companion for the API object and URLs,
 * and SPConfigUtils preferences for values that setters store and getters read back.
 * ServiceLocator services handle activity hooks, start-up, permissions and binding. Every service
 * call is null-checked, so a missing service makes a call a no-op and its getter return false or
 * 0. Several getters return fixed values.
 */
package app.service.impl;

import android.app.Activity;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.utils.sp.SPConfigUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

import app.config.ServiceApi;
import app.http.HttpClientFactory;
import app.lifecycle.ActivityHook;
import app.service.locator.ServiceLocator;
import app.share.WxShareApi;

public final class WeChatConfigImpl implements WxShareApi {

    @Override
    public IWXAPI getWxApi() {
        return GsApplication.companion.getWxApi();
    }

    @Override
    public String getAppId() {
        // Reads the key written by setOpenId, with a fixed fallback when nothing was saved.
        String appSecret = SPConfigUtils.getString("sp_wx_app_secret", "YOUR_WX_APP_SECRET");
        return appSecret;
    }

    @Override
    public String getCheckUpdateUrl() {
        return GsApplication.companion.getUpgradeUrl();
    }

    @Override
    public void setAccessToken(String value) {
        // Stored under sp_oss_bucket, which getNonce reads back.
        SPConfigUtils.putString("sp_oss_bucket", value);
    }

    @Override
    public void setOpenId(String value) {
        // Stored under sp_wx_app_secret, which getAppId reads back.
        SPConfigUtils.putString("sp_wx_app_secret", value);
    }

    @Override
    public void init() {
        // The activity hook's onCreate runs before the message service starts; each step is
        // skipped on its own if its service is missing.
        ServiceLocator serviceLocator = ServiceLocator.instance;
        ActivityHook activityService = serviceLocator.getActivityService();
        if (activityService != null) {
            activityService.onCreate();
        }

        ServiceApi messageService = serviceLocator.getMessageService();
        if (messageService != null) {
            messageService.start();
        }
    }

    @Override
    public void register(Activity activity) {
        ActivityHook activityService = ServiceLocator.instance.getActivityService();
        if (activityService != null) {
            activityService.onPause(activity);
        }

    }

    @Override
    public String getUnionId() {
        return GsApplication.companion.getOtaKey();
    }

    @Override
    public HttpClientFactory getNetClient() {
        return GsApplication.companion.getRetrofitClient();
    }

    @Override
    public String getAvatarUrl() {
        return GsApplication.companion.getUserProtocolUrl();
    }

    @Override
    public boolean isAuthorized(Activity activity) {
        ActivityHook activityService = ServiceLocator.instance.getActivityService();
        return activityService != null && activityService.isTopActivity(activity);
    }

    @Override
    public int getSdkVersion() {
        ServiceApi messageService = ServiceLocator.instance.getMessageService();
        // Falls back to priority 0 when there is no message service.
        return messageService != null ? messageService.getPriority() : 0;
    }

    @Override
    public void setCode(String value) {
        // Stored under sp_oss_end_point, which AppConfigImpl.getUrl reads.
        SPConfigUtils.putString("sp_oss_end_point", value);
    }

    @Override
    public String getState() {
        return GsApplication.companion.getBusinessUrl();
    }

    @Override
    public void requestPermissions(Activity activity, List<String> permissions) {
        ServiceApi messageService = ServiceLocator.instance.getMessageService();
        // A null permission list is ignored rather than passed on.
        if (messageService != null && permissions != null) {
            messageService.bindAll(activity, permissions);
        }

    }

    @Override
    public String getEnvironmentInfo() {
        return GsApplication.companion.getAppInfo();
    }

    @Override
    public void share(Activity activity, String service) {
        ServiceApi messageService = ServiceLocator.instance.getMessageService();
        if (messageService != null) {
            messageService.bindService(activity, service);
        }

    }

    @Override
    public String getCommitId() {
        return GsApplication.companion.getBrGitCommitId();
    }

    @Override
    public String getNonce() {
        // Falls back to the bucket from GsApplication.companion until setAccessToken stores one.
        String bucket = SPConfigUtils.getString("sp_oss_bucket", GsApplication.companion.getBucket());
        return bucket;
    }

    @Override
    public String getPackageName() {
        return "120";
    }

    @Override
    public String getVersionName() {
        return "1.0.1";
    }

    @Override
    public boolean isInstalled() {
        return false;
    }

    @Override
    public String getAppIdValue() {
        return "YOUR_WX_APP_ID";
    }

    @Override
    public String getEncryptKey() {
        return "YOUR_SECRET_KEY";
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public long getVersionCode() {
        return 1001L;
    }

    @Override
    public int getLoginType() {
        // the app icon, mipmap ic_launcher (public.xml keeps it at this value): the large icon of the download notification
        return 2131689784;
    }

    @Override
    public boolean isLoggedIn() {
        return false;
    }
}
