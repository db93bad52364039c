/*
 * Builds a map overlay for one bus line from its search result. The constructor keeps the map and
 * takes the start and end points from the first and last stations. addToMap then draws the
 * direction path as one polyline and a marker on each station in between, and adds the start and
 * end markers only when both points are set. removeFromMap and zoomToSpan hand off to the
 * inherited clearing and zooming. getBounds gives the area that covers the path and the stations.
 */
package app.navigation.map.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

import app.navigation.map.overlay.util.LatLngConverter;

/**
 * Draws one bus line on an AMap: the line's path, a marker on each stop, and start and end markers
 * on the first and last stop.
 */
public class BusLineOverlay extends RouteOverlay {
    public final BusLineItem busLineItem;

    public BusLineOverlay(Context context, AMap map, BusLineItem busLineItem) {
        super(context);
        this.map = map;
        this.busLineItem = busLineItem;
        List<BusStationItem> stations = busLineItem.getBusStations();
        // A missing or empty station list leaves startPoint and endPoint as the base left them; if
        // they stay null, addToMap skips the start and end markers.
        if (stations != null && !stations.isEmpty()) {
            startPoint = LatLngConverter.toLatLng(stations.get(0).getLatLonPoint());
            endPoint = LatLngConverter.toLatLng(stations.get(stations.size() - 1).getLatLonPoint());
        }
    }

    public void addToMap() {
        // Nothing is drawn when no map was given.
        if (map == null) return;
        List<LatLonPoint> path = busLineItem.getDirectionsCoordinates();
        if (path != null && !path.isEmpty()) {
            // The colour comes from getBusColor and the width from getZoomLevel, both inherited.
            addPolyline(new PolylineOptions().addAll(LatLngConverter.toLatLngList(path))
                .color(getBusColor()).width(getZoomLevel()));
        }
        List<BusStationItem> stations = busLineItem.getBusStations();
        if (stations != null) {
            // Indices run from 1 to size minus 2, so the first and last stops, which get the start
            // and end markers, are skipped; five stations give markers at 1, 2 and 3, and two or
            // fewer give none.
            for (int i = 1; i < stations.size() - 1; i++) {
                BusStationItem station = stations.get(i);
                addMarker(new MarkerOptions().position(LatLngConverter.toLatLng(station.getLatLonPoint()))
                    .title(station.getBusStationName()).icon(getBusIcon()));
            }
        }
        if (startPoint != null && endPoint != null) {
            addStartEndMarkers();
        }
    }

    public void removeFromMap() {
        clearOverlays();
    }

    public void zoomToSpan() {
        zoomToBounds();
    }

    /**
     * Covers every point of the line's path and every stop.
     */
    @Override
    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // Path points and station points are both included, so stops lying off the drawn path
        // still fall inside the bounds.
        List<LatLonPoint> path = busLineItem.getDirectionsCoordinates();
        if (path != null) {
            for (LatLonPoint point : path) builder.include(LatLngConverter.toLatLng(point));
        }
        List<BusStationItem> stations = busLineItem.getBusStations();
        if (stations != null) {
            for (BusStationItem station : stations) builder.include(LatLngConverter.toLatLng(station.getLatLonPoint()));
        }
        return builder.build();
    }
}
