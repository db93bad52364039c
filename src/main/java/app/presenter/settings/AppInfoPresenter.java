/*
 * Gathers the installed app's name, package and version into an AppUpdateInfo and reads a cached
 * config entity, then pushes both to the view. The constructor already calls loadAppInfo, so the
 * version name reaches the view as soon as the presenter exists. start() later pushes the cached
 * config values through onProgress. The request callbacks are empty because nothing here goes over
 * the network.
 */
package app.presenter.settings;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.utils.app.AppUtils;

import org.jetbrains.annotations.NotNull;

import app.assistant.bridge.ConfigCache;
import app.data.entity.AppUpdateInfo;
import app.exchange.entity.GoodAppConfigEntity;
import app.ui.callback.ProgressCallback;

public final class AppInfoPresenter extends BasePresenter<Void, ProgressCallback> {

    /**
     * Null whenever AppUtils returns no info; otherwise the same instance is reused and
     * overwritten on each call.
     */
    public AppUpdateInfo appInfo;
    public GoodAppConfigEntity accountInfo;

    public AppInfoPresenter(@NotNull ProgressCallback baseView) {
        super(baseView);
        loadAppInfo();
    }

    @Override
    public void start() {
        loadAccountInfo();
    }

    public final void loadAccountInfo() {
        accountInfo = ConfigCache.getGoodApp();
        String url = null;
        String androidUrl = null;
        Integer pos = null;

        if (accountInfo != null) {
            androidUrl = accountInfo.getAndroid();
            url = accountInfo.getUrl();
            pos = accountInfo.getType();
        }

        // The view is only notified when at least one of the three values is present, so a missing
        // cached entity, or one with all three fields null, leaves the view untouched.
        if (androidUrl != null || url != null || pos != null) {
            if (getView() != null) {
                getView().onProgress(androidUrl, url, pos);
            }
        }
    }

    public final void loadAppInfo() {
        AppUtils.AppInfo info = AppUtils.getAppInfo(getContext());
        if (info != null) {
            if (appInfo == null) {
                appInfo = new AppUpdateInfo();
            }
            appInfo.setAppName(getContext().getString(R.string.app_name));
            appInfo.setPackageName(info.getPackageName());
            appInfo.setVersionName(info.getVersionName());
            appInfo.setVersionCode(info.getVersionCode());

            // The version name is pushed only while a view is attached and the name is non-null.
            if (getView() != null
                    && appInfo.getVersionName() != null) {
                getView().onStatusChanged(appInfo.getVersionName());
            }
        } else {
            // Clears any earlier result so that stale version data is not kept once the lookup
            // fails.
            appInfo = null;
        }
    }

    @Override
    public void onRequestFail(int code, String description) {}

    @Override
    public void onRequestSuccess(Void result) {}

}
