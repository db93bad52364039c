/*
 * A typed layer over one lazily opened SPStore: setContext must run before the first put or get,
 * or prefs throws IllegalStateException. Every write goes through apply, so later reads see it at
 * once while the disk write happens in the background.
 */
package com.ralnevex.utils.sp;

import android.content.Context;

/**
 * The store of configuration values fetched from the server (SharedPreferences file "sp_config").
 */
public class SPConfigUtils {

    private static final SPUtils.SPStore STORE = new SPUtils.SPStore("sp_config");

    public static void setContext(Context context) {
        STORE.setContext(context);
    }

    /** Loads the file ahead of the first read. */
    public static void ensureInit() {
        // Calling prefs forces the file open, so a missing setContext fails here instead of at a
        // later read.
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

    /**
     * Removing a key that is not stored changes nothing.
     */
    public static void remove(String key) {
        STORE.prefs().edit().remove(key).apply();
    }
}
