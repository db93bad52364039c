/*
 * Implements ShareCallbacks by delegating most calls to the main SdkLifecycle service from
 * ServiceLocator. When that service is absent, the call does nothing or the getter returns null. A
 * few getters instead return fixed strings or values from GsApplication.companion. Method names do
 * not always match the call they forward to, so the body decides what happens.
 */
package app.service.impl;

import android.app.Activity;
import android.app.Application;

import com.ralnevex.brjk.GsApplication;

import java.util.ArrayList;

import app.http.HttpClientFactory;
import app.lifecycle.ShareCallbacks;
import app.model.VipService;
import app.service.locator.ServiceLocator;
import app.share.SdkLifecycle;

public final class ActivityServiceImpl implements ShareCallbacks {

    @Override
    public void onInit() {
        // The service is looked up on every call rather than cached, so a later change to
        // ServiceLocator.mainService is picked up.
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            mainService.init();
        }
    }

    @Override
    public Activity getCurrentActivity() {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        return mainService != null ? mainService.getTopActivity() : null;
    }

    @Override
    public String getId() {
        return "1.0.1";
    }

    @Override
    public void setId(String toJson) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            // The string is passed on unchanged as the channel.
            mainService.setChannel(toJson);
        }

    }

    @Override
    public void onStop() {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            // Stopping forwards to load on the main service.
            mainService.load();
        }
    }

    @Override
    public void onDestroy() {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            mainService.destroy();
        }
    }

    @Override
    public HttpClientFactory getSession() {
        return GsApplication.companion.getRetrofitClient();
    }

    @Override
    public void attachApp(Application application) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            // attachApp and onAppCreate both forward to onContextReady, while initApp uses
            // attachApplication instead.
            mainService.onContextReady(application);
        }

    }

    @Override
    public String getSecret() {
        return "YOUR_SECRET_KEY";
    }

    @Override
    public void initApp(Application application) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            mainService.attachApplication(application);
        }

    }

    @Override
    public void onActivityStarted(Activity activity) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            // The started activity is passed to onActivityCreated on the main service.
            mainService.onActivityCreated(activity);
        }

    }

    @Override
    public void setItems(ArrayList<VipService> vipServices) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            mainService.setBubbles(vipServices);
        }

    }

    @Override
    public String getName() {
        return GsApplication.companion.getUserProtocolUrl();
    }

    @Override
    public void onAppCreate(Application application) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            mainService.onContextReady(application);
        }

    }

    @Override
    public String getTitle() {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        // Returns null when no main service is registered.
        return mainService != null ? mainService.getVersionName() : null;
    }

    @Override
    public String getDescription() {
        return "aime_";
    }

    @Override
    public String getIcon() {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        return mainService != null ? mainService.getAppIdValue() : null;
    }
}
