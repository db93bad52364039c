// Stand-in for the Ebelter body-fat scale SDK's entry (com.ebelter.sdks.EbelterSdkManager): keeps
// the application context for the scanner and the scale manager, and the log switch.
package com.ebelter.sdks;

import android.content.Context;

public class EbelterSdkManager {
    public static boolean outLogFalg;
    private static Context context;

    public static void init(Context app) {
        context = app.getApplicationContext();
    }
}
