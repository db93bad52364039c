package com.ralnevex.utils;

import android.os.SystemClock;

/**
 * Drops repeated clicks: {@link #isClick()} is true for a click that comes at least the interval
 * after the last accepted one.
 */
public class ClickUtil {

    private static final long DEFAULT_INTERVAL = 500;
    private static long sLastClickTime;
    private static long sInterval = DEFAULT_INTERVAL;

    public static synchronized boolean isClick() {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < sInterval) {
            return false;
        }
        sLastClickTime = now;
        sInterval = DEFAULT_INTERVAL;
        return true;
    }

    /** Sets the interval that the next click must wait after the last accepted one. */
    public static synchronized void setNextClickIntervalTime(long interval) {
        sInterval = interval;
    }
}
