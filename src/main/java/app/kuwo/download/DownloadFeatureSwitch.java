/*
 * Holds one static on/off flag that starts false and changes only when written.
 */
package app.kuwo.download;

public class DownloadFeatureSwitch {
    public static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        DownloadFeatureSwitch.enabled = enabled;
    }
}
