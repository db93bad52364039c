package com.ralnevex.voicelib.utils.alarm;

import android.content.Context;
import android.database.Cursor;

/**
 * Keeps the voice module's next alarm set. The alarms are read from AlarmProvider.CONTENT_URI;
 * when nothing answers there (no alarm store in the app), there is no next alarm.
 */
public class AlarmUtil {
    private static Context appContext;
    private static long nextAlertTime = -1;

    public static void setContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Finds the earliest alarm still to come (column "time", epoch milliseconds) and keeps it as
     * the next alert; -1 when there is none.
     */
    public static void setNextAlert(Context context) {
        nextAlertTime = -1;
        if (context == null || AlarmProvider.CONTENT_URI == null) {
            return;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AlarmProvider.CONTENT_URI, new String[]{"time"},
                    "time > ?", new String[]{String.valueOf(System.currentTimeMillis())}, "time ASC");
            if (cursor != null && cursor.moveToFirst()) {
                nextAlertTime = cursor.getLong(0);
            }
        } catch (Exception ignored) {
            // no alarm store
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
