/*
 * Keeps the last known location string in a static field backed by the "shared_data" preferences.
 * init loads the saved value and must run first, because setLastLocation only persists once a
 * context is stored.
 */
package app.location2;

import android.content.Context;
import android.content.SharedPreferences;

public class LocationStore {
    public static String lastLocation;
    public static Context appContext;

    /**
     * @return the lastLocation
     */
    public static String getLastLocation() {
        return lastLocation;
    }

    public static void init(Context context) {
        appContext = context;
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "shared_data", 0);
        lastLocation = sharedPrefs.getString("last_location", null);
    }

    /**
     * @param lastLocation
     *            the lastLocation to set
     */
    public static void setLastLocation(String lastLocation) {
        LocationStore.lastLocation = lastLocation;
        // A null or empty value still replaces the in-memory copy but is not written, so the saved
        // location survives and comes back on the next init.
        if (lastLocation != null && lastLocation.length() > 0
                && appContext != null) {
            SharedPreferences pref = appContext.getSharedPreferences(
                    "shared_data", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("last_location", lastLocation);
            editor.commit();
        }
    }
}
