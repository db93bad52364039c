/*
 * setContext must run first: until it does, the text overloads return without showing anything,
 * and the resource-id overloads skip even the string lookup. Every toast that is shown goes
 * through show. show builds the toast on the main thread, posting through HANDLER when called from
 * any other thread.
 */
package com.ralnevex.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralnevex.main.R;

/**
 * The app's toasts, shown from any thread through the application context given by setContext.
 * A new toast replaces the one still showing.
 */
public class ToastUtil {

    private static Context sContext;
    /**
     * Only read and written inside the runnable, which always runs on the main thread, so
     * cancelling the previous toast needs no lock.
     */
    private static Toast sToast;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void setContext(Context context) {
        // The application context outlives any activity passed in. If getApplicationContext
        // returns null, the given context is kept instead.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        if (sContext != null) {
            showToast(sContext.getString(resId));
        }
    }

    /** A toast that stays a little longer. */
    public static void showCustomToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showCustomToast(int resId) {
        if (sContext != null) {
            showCustomToast(sContext.getString(resId));
        }
    }

    public static void showNetworkErrorMsg() {
        showCustomToast(R.string.br_lib_widget_network_error);
    }

    private static void show(final String text, final int duration) {
        // Null or empty text shows nothing, so a missing message never cancels the toast that is
        // already on screen.
        if (sContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        Runnable show = () -> {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(sContext, text, duration);
            sToast.show();
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            HANDLER.post(show);
        }
    }
}
