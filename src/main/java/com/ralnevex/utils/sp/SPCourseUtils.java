package com.ralnevex.utils.sp;

import android.content.Context;

/**
 * The store of course progress (SharedPreferences file "sp_course"); cleared with the user's data.
 */
public class SPCourseUtils {

    private static final SPUtils.SPStore STORE = new SPUtils.SPStore("sp_course");

    public static void setContext(Context context) {
        STORE.setContext(context);
    }

    /** Loads the file ahead of the first read. */
    public static void ensureInit() {
        STORE.prefs();
    }

    public static void clear() {
        STORE.prefs().edit().clear().apply();
    }
}
