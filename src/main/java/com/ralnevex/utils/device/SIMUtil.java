/*
 * Reads SIM and serving-cell facts through a TelephonyManager looked up from the context stored by
 * setContext, so every getter returns "" or false until setContext has run. The subscriber, SIM
 * serial and cell lookups catch any exception and return "" or null, while the operator getters do
 * not catch. nonNull turns the platform's null answers into "".
 */
package com.ralnevex.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * SIM and cell facts for the device report. Values the platform withholds (no permission, no
 * SIM) come back as "".
 */
public class SIMUtil {

    /**
     * Read by tm on every call; the application context is kept when there is one.
     */
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static TelephonyManager tm() {
        return sContext == null ? null : (TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isSIMAvaiable() {
        TelephonyManager tm = tm();
        // Only SIM_STATE_READY counts, so an absent or locked SIM gives false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSubscriberId() {
        try {
            TelephonyManager tm = tm();
            // Any exception, such as a SecurityException without the needed permission, becomes
            // "".
            return nonNull(tm == null ? null : tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimSerialNumber() {
        try {
            TelephonyManager tm = tm();
            return nonNull(tm == null ? null : tm.getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    /** The operator's MCC+MNC, e.g. "46000". */
    public static String getOperatorMNO() {
        TelephonyManager tm = tm();
        return nonNull(tm == null ? null : tm.getSimOperator());
    }

    public static String getOperatorName() {
        TelephonyManager tm = tm();
        return nonNull(tm == null ? null : tm.getSimOperatorName());
    }

    /** The cell id of the serving GSM cell. */
    public static String getBDI_CID() {
        GsmCellLocation location = gsmLocation();
        // getCid gives -1 when the id is unknown, which comes back as "-1", not "".
        return location == null ? "" : String.valueOf(location.getCid());
    }

    /** The location area code of the serving GSM cell. */
    public static String getBDI_LAC() {
        GsmCellLocation location = gsmLocation();
        return location == null ? "" : String.valueOf(location.getLac());
    }

    @SuppressLint("MissingPermission")
    private static GsmCellLocation gsmLocation() {
        try {
            TelephonyManager tm = tm();
            Object location = tm == null ? null : tm.getCellLocation();
            // A null location, or one that is not a GsmCellLocation such as a CDMA one, gives
            // null, and the callers then return "".
            return location instanceof GsmCellLocation ? (GsmCellLocation) location : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
