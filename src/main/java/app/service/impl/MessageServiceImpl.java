/*
 * Implements ConfigStore. The key and the online state come from application companions, setKey
 * and load forward to the main SdkLifecycle service when one is registered, and isEnabled is fixed
 * at false.
 */
package app.service.impl;

import android.content.Context;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.main.MainApplication;

import app.config.ConfigStore;
import app.service.locator.ServiceLocator;
import app.share.SdkLifecycle;

public final class MessageServiceImpl implements ConfigStore {

    @Override
    public String getConfigKey() {
        return GsApplication.companion.getPushTag();
    }

    @Override
    public void setKey(String message) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            mainService.setName(message);
        }

    }

    @Override
    public boolean isOnline() {
        return MainApplication.Companion.isOnline();
    }

    @Override
    public void load(Context context, String message) {
        SdkLifecycle mainService = ServiceLocator.instance.getMainService();
        if (mainService != null) {
            // Skipped silently when no main service is registered.
            mainService.show(context, message);
        }

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
