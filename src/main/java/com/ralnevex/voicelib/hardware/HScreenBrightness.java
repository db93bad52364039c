package com.ralnevex.voicelib.hardware;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The screen whose window brightness voice commands change: the activity in the foreground, or
 * none. Held weakly, so a closed screen is not kept alive.
 */
public class HScreenBrightness {
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
