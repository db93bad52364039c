/*
 * Positive-button handler for the mobile-data dialog opened by DownloadedApkTask; it restarts the
 * download with that task's context, data and file name.
 */
package app.kuwo.download;

import android.view.View;

import com.ralnevex.main.R;

public class RetryDownloadListener implements View.OnClickListener {
    public final DownloadedApkTask task;

    public RetryDownloadListener(DownloadedApkTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        KuwoDownloadHelper.retryAppDownload(task.context, task.data, task.fileName, R.string.br_lib_voice_app_downloads);
    }
}
