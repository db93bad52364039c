package com.ralnevex.voicelib.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Opens the system calendar.
 */
public class CalendarUtil {

    /**
     * Opens the calendar app at the given time (epoch milliseconds). Returns false when there is
     * no context or no app takes the request.
     */
    public static boolean openCalendarApp(Context context, long time) {
        if (context == null) {
            return false;
        }
        Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon().appendPath("time");
        ContentUris.appendId(builder, time);
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(builder.build());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
