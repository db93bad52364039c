/*
 * Converts search-service LatLonPoint values into map LatLng values, either one at a time or as a
 * new list in the same order. Null input is not checked.
 */
package app.navigation.map.overlay.util;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class LatLngConverter {
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> pointList) {
        ArrayList<LatLng> latLngs = new ArrayList<>();
        for (LatLonPoint point : pointList) {
            latLngs.add(toLatLng(point));
        }
        return latLngs;
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
