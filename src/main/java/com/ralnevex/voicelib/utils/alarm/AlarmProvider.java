package com.ralnevex.voicelib.utils.alarm;

import android.net.Uri;

/**
 * Where the voice module's alarms are stored: the content URI, set once when the SDK starts.
 */
public class AlarmProvider {
    public static Uri CONTENT_URI;

    public static void setURL() {
        CONTENT_URI = Uri.parse("content://com.ralnevex.voicelib.alarm/alarm");
    }
}
