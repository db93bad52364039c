/*
 * Reports facts about the device: build fields, locale and time zone come from static platform
 * state; the Android ID, MAC, BSSID and IP address come from settings, network interfaces and the
 * Wi-Fi service; screen metrics and the user agent come from the context stored by setContext. The
 * screen and user-agent getters need setContext to have run first, and until then getWH gives
 * null, getDensityDpi 0 and getUA the http.agent property. The network lookups catch exceptions
 * and return "" instead.
 */
package com.ralnevex.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/** Facts about the device for the device report and request headers. */
public class DeviceUtil {

    /**
     * Shared by getWH, getDensityDpi and getUA; it holds the application context when there is
     * one, so the stored context lives as long as the app.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getMODEL() {
        return Build.MODEL;
    }

    public static String getBRAND() {
        return Build.BRAND;
    }

    public static String getDEVICE() {
        return Build.DEVICE;
    }

    public static String getHARDWARE() {
        return Build.HARDWARE;
    }

    /** The Android version name, e.g. "10". */
    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null; callers get "" instead.
        return id == null ? "" : id;
    }

    /** The build serial where the platform still gives it, else "unknown". */
    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        return Build.SERIAL == null ? "unknown" : Build.SERIAL;
    }

    /** The MAC address of the wlan interface, "" when it can't be read. */
    public static String getMacNew(Context context) {
        try {
            // Only the interface named wlan0, in any case, is read; the loop returns at the first
            // match, and a device without wlan0 falls through to "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits and a colon; %X on a byte adds
                    // 256 to negatives, so bytes 10 and -1 give "0A:FF:" before the last colon is
                    // cut.
                    sb.append(String.format("%02X:", b));
                }
                // The check skips the cut for an empty address, where nothing was appended.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** The BSSID of the Wi-Fi access point the device is on, "" when none. */
    @SuppressLint("MissingPermission")
    public static String getConnectedWifiMacAddress(Context context) {
        try {
            // A missing WifiManager or connection info gives "", and so does any exception from
            // the service.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            return info == null || info.getBSSID() == null ? "" : info.getBSSID();
        } catch (Exception e) {
            return "";
        }
    }

    /** The device's first non-loopback IPv4 address, "" when there is none. */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Interfaces and addresses are taken in the order the platform lists them, so the
                // first IPv4 address found wins; IPv6 and loopback addresses are skipped.
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /** Width and height of the screen in pixels, or null before setContext. */
    public static int[] getWH() {
        if (sContext == null) {
            return null;
        }
        DisplayMetrics dm = sContext.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getDensityDpi() {
        return sContext == null ? 0 : sContext.getResources().getDisplayMetrics().densityDpi;
    }

    /** The default user agent of the system web view, else the http agent of the VM. */
    public static String getUA() {
        try {
            if (sContext != null) {
                // Any exception here falls through to the http.agent property.
                return WebSettings.getDefaultUserAgent(sContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String agent = System.getProperty("http.agent");
        // System.getProperty returns null when the property is unset.
        return agent == null ? "" : agent;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
