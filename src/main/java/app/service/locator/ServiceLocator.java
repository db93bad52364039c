/*
 * Holds the three service implementations, resolved once through ServiceProvider when the class
 * loads. They are exposed through a shared instance whose getters read static fields. Any of them
 * may be null, and the service classes check before each use.
 */
package app.service.locator;

import app.config.ServiceApi;
import app.lifecycle.ActivityHook;
import core.router.service.provider.ServiceProvider;
import app.share.SdkLifecycle;

public final class ServiceLocator {

    public static final ServiceLocator instance = new ServiceLocator();

    public static SdkLifecycle mainService;

    public static ActivityHook activityService;

    public static ServiceApi messageService;

    public final SdkLifecycle getMainService() {
        return mainService;
    }

    public final ServiceApi getMessageService() {
        return messageService;
    }

    public final ActivityHook getActivityService() {
        return activityService;
    }

    static {
        // Runs once at class initialisation; reassigning the public static fields later changes
        // what every getter returns.
        mainService = ServiceProvider.get(SdkLifecycle.class);
        activityService = ServiceProvider.get(ActivityHook.class);
        messageService = ServiceProvider.get(ServiceApi.class);
    }
}
