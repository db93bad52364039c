/*
 * Answers each question from the active network's NetworkInfo, looked up fresh on every call
 * through activeInfo, which turns a null context or missing service into null and so into false or
 * "NONE". The type checks require a connected network. mobileGeneration maps the mobile subtype to
 * a generation label for both is4G and getNetWorkTypeName, and getNetWorkTypeBaiDu narrows those
 * names further.
 */
package com.ralnevex.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The state of the device's network connection. */
public class NetWorkUtils {

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** A network is there (connected or connecting). */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetWorkType(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean is4G(Context context) {
        // Only a connected mobile network whose subtype maps to "4G" counts, which covers LTE and
        // IWLAN.
        return isMobileNetWorkType(context) && "4G".equals(mobileGeneration(activeInfo(context).getSubtype()));
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (unknown generation) or "NONE". */
    public static String getNetWorkTypeName(Context context) {
        NetworkInfo info = activeInfo(context);
        // Connection state is checked before type, so Wi-Fi that is still connecting gives "NONE".
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String generation = mobileGeneration(info.getSubtype());
            // A subtype that is not listed gives the generic "MOBILE" rather than a generation.
            return generation == null ? "MOBILE" : generation;
        }
        // Other network types fall back to the platform's type name, upper-cased.
        return info.getTypeName() == null ? "NONE" : info.getTypeName().toUpperCase();
    }

    /** The bearer field of the device report: "wifi", "2g", "3g", "4g", "5g", "mobile" or "unknown". */
    public static String getNetWorkTypeBaiDu(Context context) {
        String name = getNetWorkTypeName(context);
        // Any name outside the pattern, including "NONE" and the other upper-cased types, becomes
        // "unknown"; for example "4G" gives "4g".
        return name.matches("WIFI|[2-5]G|MOBILE") ? name.toLowerCase() : "unknown";
    }

    /**
     * Maps a TelephonyManager network subtype to "2G" through "5G", or to null for any value not
     * listed, such as NETWORK_TYPE_UNKNOWN.
     */
    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            // IWLAN is counted with LTE as 4G.
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return null;
        }
    }
}
