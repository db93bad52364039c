/*
 * Opens turn-by-turn route planning in an external map app from an activity, with an optional
 * start point, a destination and a travel mode code. The launcher first builds an amapuri route
 * URI and sends it only to the Amap package. If that start throws, the error is logged and it
 * builds a baidumap direction URI instead. Text-to-speech is stopped only after one of the two
 * starts returns, and the boolean result reports whether either launch got through.
 */
package app.assistant.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.media.TtsController;
import com.orhanobut.logger.Logger;

public class NavigationLauncher {

    /**
     * rideType maps to both apps' mode parameters. For example, 1003 gives t=0 or mode=driving,
     * 1004 gives t=1 or transit, 1001 gives t=2 or walking, and 1002 gives t=3 or riding; any
     * other value adds no mode parameter at all.
     */
    public static boolean launchNavigation(Activity activity, double startLat, double startLng, String startTitle,
                                            double endLat, double endLng, String endTitle, int rideType) {
        try {
            String suffixStr = "";
            switch (rideType) {
                case 1003: suffixStr = "&t=0"; break;
                case 1004: suffixStr = "&t=1"; break;
                case 1001: suffixStr = "&t=2"; break;
                case 1002: suffixStr = "&t=3"; break;
            }

            StringBuilder url = new StringBuilder("amapuri://route/plan/?");
            // A start coordinate of exactly 0 on either axis counts as no start, so only the
            // destination part is written.
            if (startLat != 0 && startLng != 0) {
                url.append("slat=").append(startLat).append("&slon=").append(startLng);
                if (!TextUtils.isEmpty(startTitle)) {
                    url.append("&sname=").append(encodeQueryValue(startTitle));
                }
                url.append("&");
            }
            url.append("dlat=").append(endLat).append("&dlon=").append(endLng)
               .append("&dname=").append(encodeQueryValue(endTitle)).append(suffixStr)
               .append("&dev=0&style=2");

            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url.toString()));
            intent.addCategory("android.intent.category.DEFAULT");
            // Pinning the package makes startActivity throw when that app cannot handle the URI,
            // and this throw is what sends control to the fallback below.
            intent.setPackage("com.autonavi.minimap");
            activity.startActivity(intent);
            // Speech is stopped only after startActivity returned, so a failed launch leaves it
            // running.
            TtsController.INSTANCE.stopSpeak();
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        // Amap could not be opened, fall back to Baidu Maps
        try {
            Intent intent = new Intent();
            StringBuilder url = new StringBuilder("baidumap://map/direction?");
            // The fallback packs name and coordinates into one value, for example
            // origin=name:Home|latlng:39.9,116.4&.
            if (startLat != 0 && startLng != 0) {
                url.append("origin=name:").append(encodeQueryValue(startTitle))
                   .append("|latlng:").append(startLat).append(",").append(startLng).append("&");
            }
            switch (rideType) {
                case 1003: url.append("mode=driving&"); break;
                case 1004: url.append("mode=transit&"); break;
                case 1001: url.append("mode=walking&"); break;
                case 1002: url.append("mode=riding&"); break;
            }
            url.append("destination=name:").append(encodeQueryValue(endTitle))
               .append("|latlng:").append(endLat).append(",").append(endLng)
               .append("&coord_type=gcj02&src=").append(activity.getPackageName());
            intent.setData(Uri.parse(url.toString()));
            activity.startActivity(intent);
            TtsController.INSTANCE.stopSpeak();
            return true;
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }

        // Reached only when both launches threw.
        return false;
    }

    /**
     * Escapes only what would end or split a query value (%, &, #, +); other text, Chinese
     * names included, stays as it is.
     */
    private static String encodeQueryValue(String value) {
        // % is replaced first, so the %26, %23 and %2B added afterwards are not escaped a second
        // time. For example, "A&B 50%" becomes "A%26B 50%25".
        return value == null ? null : value.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B");
    }
}
