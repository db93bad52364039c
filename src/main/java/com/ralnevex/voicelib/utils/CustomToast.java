package com.ralnevex.voicelib.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts from the voice module, shown through the application context so that they
 * outlive the screen that asked for them.
 */
public class CustomToast {

    public static void makeToast(Context context, String text) {
        if (context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
