package app.stats.upload.log;

import android.util.Log;

/** Debug log of the statistics uploader. */
public final class StatsLog {
    private StatsLog() {
    }

    public static void d(String msg) {
        Log.d("StatsUploader", String.valueOf(msg));
    }
}
