package com.ralnevex.utils;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts EventBus events later on the main thread's queue, so that the caller finishes first.
 */
public class EventBusUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void postAsync(final Object event) {
        HANDLER.post(() -> EventBus.getDefault().post(event));
    }

    public static void postStickyAsync(final Object event) {
        HANDLER.post(() -> EventBus.getDefault().postSticky(event));
    }
}
