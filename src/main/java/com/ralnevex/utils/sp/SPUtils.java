/*
 * Holds the app's main preferences and, in the nested SPStore, the open-once logic that
 * SPConfigUtils and SPCourseUtils also use, each with its own file name. Every static helper goes
 * through STORE.prefs(), so setContext must come first, and writes use apply.
 */
package com.ralnevex.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's main key-value store (SharedPreferences file "sp_app").
 */
public class SPUtils {

    private static final SPStore STORE = new SPStore("sp_app");

    public static void setContext(Context context) {
        STORE.setContext(context);
    }

    /** Loads the file ahead of the first read. */
    public static void ensureInit() {
        STORE.prefs();
    }

    public static void putString(String key, String value) {
        STORE.prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return STORE.prefs().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        STORE.prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return STORE.prefs().getBoolean(key, defValue);
    }

    public static void putInt(String key, int value) {
        STORE.prefs().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return STORE.prefs().getInt(key, defValue);
    }

    public static void putLong(String key, long value) {
        STORE.prefs().edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return STORE.prefs().getLong(key, defValue);
    }

    public static void remove(String key) {
        STORE.prefs().edit().remove(key).apply();
    }

    /** One SharedPreferences file, opened on first use from the context given by setContext. */
    static class SPStore {
        private final String name;
        /**
         * Read and written only inside the synchronized methods, like prefs.
         */
        private Context context;
        private SharedPreferences prefs;

        SPStore(String name) {
            this.name = name;
        }

        /**
         * The application context is kept when there is one, so a short-lived context passed in is
         * not held; a context without one is kept as given.
         */
        synchronized void setContext(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Dropping the cached prefs makes the next prefs() reopen the file through the new
            // context.
            prefs = null;
        }

        /**
         * Synchronized so that concurrent first reads open the file only once and all see the same
         * instance.
         */
        synchronized SharedPreferences prefs() {
            if (prefs == null) {
                if (context == null) {
                    // Fails fast and names the file, for example "sp_app: setContext was not
                    // called".
                    throw new IllegalStateException(name + ": setContext was not called");
                }
                prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
            }
            return prefs;
        }
    }
}
