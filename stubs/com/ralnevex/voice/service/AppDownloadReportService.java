// Stand-in for the voice SDK's report of app downloads (com.ralnevex.voice.service.AppDownloadReportService):
// a report is kept until reportAll, which hands every kept report to the log (the dialog service
// stand-in takes no download reports).
package com.ralnevex.voice.service;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AppDownloadReportService {
    private static final List<String> pending = new ArrayList<>();

    public static synchronized void report(Context context, String data) {
        pending.add(data);
    }

    public static synchronized void reportAll(Context context) {
        for (String data : pending) {
            Log.d("AppDownloadReport", data);
        }
        pending.clear();
    }
}
