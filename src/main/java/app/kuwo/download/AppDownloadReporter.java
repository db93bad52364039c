/*
 * Stores per-app report payloads in a static map keyed by app id and sends them through
 * AppDownloadReportService, either one app's payload on demand or all at once.
 */
package app.kuwo.download;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.voice.service.AppDownloadReportService;

import java.util.HashMap;

public class AppDownloadReporter {
    public static HashMap<String, String> pendingReports = new HashMap<>();
    /**
     * 应用下载上报
     */
    public static void reportAppDownload(Context context, String appId) {
        // Removing the entry means a stored payload is sent at most once, and a missing key gives
        // null, which isEmpty skips.
        String data = pendingReports.remove(appId);
        if (!TextUtils.isEmpty(data)) {
            AppDownloadReportService.report(context, data);
        }
    }

    /**
     * 应用下载上报
     */
    public static void flushReports(Context context) {
        AppDownloadReportService.reportAll(context);
    }
}
