/*
 * Runs on a ThreadPool worker to decide what to do with an APK file already present in the staging
 * directory. It reads the archive's package info and installs the file only when the package is
 * cn.zenrevik.player. Otherwise it deletes the file and downloads it again. When prompts are
 * enabled and Wi-Fi is off, the new download first waits for a mobile-data dialog whose
 * RetryDownloadListener reuses this task's fields.
 */
package app.kuwo.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralnevex.main.R;
import com.ralnevex.utils.app.AppUtils;
import com.ralnevex.utils.bugfix.PackageManagerUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.voicelib.data.DownAppData;

import java.io.File;

import app.speech.SdkConfig;

public final class DownloadedApkTask implements Runnable {
    public final File file;
    public final Context context;
    public final DownAppData data;
    public final String fileName;

    public DownloadedApkTask(File file, Context context, DownAppData data, String fileName) {
        this.file = file;
        this.context = context;
        this.data = data;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        PackageInfo info = PackageManagerUtil.getPackageArchiveInfo(SdkConfig.getAppContext(), file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
        if (info != null && "cn.zenrevik.player".equals(info.packageName)) {
            AppUtils.installApp(SdkConfig.getAppContext(), file);
        } else {
            file.delete();
            if (SdkConfig.promptEnabled) {
                if (!NetWorkUtils.isWifiConnected(context)) {
                    KuwoDownloadHelper.showMobileNetDialog(context, new RetryDownloadListener(this), null);
                    // Returning here leaves the retry to the dialog's positive button.
                    return;
                }
            }
            KuwoDownloadHelper.retryAppDownload(context, data, fileName, R.string.br_lib_voice_app_downloads);
        }
    }
}
