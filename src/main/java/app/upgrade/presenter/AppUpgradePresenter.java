/*
 * Installs a downloaded app update when it is newer than the running build. isUpdateReady compares
 * the installed version code with the entity's latest APK, verifies the APK file at the
 * StoragePaths location, and starts installation if the file checks out. installUpdate installs
 * directly when no view Activity is available. With an Activity on Android O and later, it first
 * sends the user to the unknown-sources setting if installs are not yet allowed. onActivityResult
 * retries the install when that screen returns RESULT_OK with request code 1252.
 */
package app.upgrade.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.app.AppUtils;
import com.ralnevex.widget.toast.ToastUtil;

import java.io.File;

import app.data.entity.CheckUpdateEntity;
import app.media.StoragePaths;

public final class AppUpgradePresenter extends BasePresenter<Object, UpgradeView> {

    public AppUpgradePresenter(UpgradeView appUpgradeView) {
        super(appUpgradeView);
    }

    /**
     * 安装已下载的更新
     */
    public final boolean isUpdateReady(CheckUpdateEntity entity) {
        if (entity != null) {
            AppUtils.AppInfo info = AppUtils.getAppInfo(MainApplication.Companion.getApplication());
            // Example: installed code 40 and latest 41 lead to the file check, while installed 41
            // or a null app info return false at once. getLastApk must be non-null here.
            if ((info!=null)&&info.getVersionCode() < entity.getLastApk().getVersionCode()) {
                File file = new File(StoragePaths.instance.getApkFilePath());
                Application application = MainApplication.Companion.getApplication();
                boolean checkLocalUpdateFile = AppUtils.checkLocalUpdateFile(application, file, application.getPackageName(), entity.getLastApk().getVersionCode());
                if(checkLocalUpdateFile){
                    this.installUpdate();
                }
                return checkLocalUpdateFile;
            }
        }
        return false;
    }

    /**
     * 安装更新
     */
    public final void installUpdate(){
        UpgradeView aView = getView();
        Activity activity = aView != null ? aView.getActivity() : null;
        // Without a view or Activity, it installs through the application context and skips the
        // permission check.
        if(aView==null || activity==null){
            AppUtils.installApp(MainApplication.Companion.getApplication(), StoragePaths.instance.getApkFilePath());
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !activity.getPackageManager().canRequestPackageInstalls()) {
            ToastUtil.showToast(activity.getString(R.string.tips_install_apk_permission));
            Uri packageURI = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            // Request code 1252 ties this settings screen to the retry in onActivityResult.
            activity.startActivityForResult(intent, 1252);
        } else {
            AppUtils.installApp(activity, StoragePaths.instance.getApkFilePath());
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_OK&&requestCode == 1252) {
            this.installUpdate();
        }
    }

    /**
     * The request callbacks from BasePresenter are left empty here.
     */
    @Override
    public void onSuccess(Object sender) {

    }

    @Override
    public void onRequestFail(int errorCode, String errorMessage) {

    }

    @Override
    public void onRequestFinish() {

    }
}
