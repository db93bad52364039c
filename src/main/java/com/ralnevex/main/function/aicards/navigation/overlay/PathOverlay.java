package com.ralnevex.main.function.aicards.navigation.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import app.navigation.map.overlay.RouteOverlay;
import app.navigation.map.overlay.util.LatLngConverter;

/**
 * Shared part of the bus and ride overlays: lines made of point lists, start and end markers, and
 * bounds over every point drawn, for addToMap / removeFromMap / zoomToSpan.
 */
abstract class PathOverlay extends RouteOverlay {
    private final List<LatLng> allPoints = new ArrayList<>();

    PathOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        super(context);
        this.map = map;
        if (start != null) startPoint = LatLngConverter.toLatLng(start);
        if (end != null) endPoint = LatLngConverter.toLatLng(end);
    }

    /** Draws the path's lines and markers through addLine / addMarker. */
    abstract void drawPath();

    final void addLine(List<LatLonPoint> points, int color) {
        if (points == null || points.isEmpty()) return;
        List<LatLng> latLngs = LatLngConverter.toLatLngList(points);
        allPoints.addAll(latLngs);
        addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(getZoomLevel()));
    }

    public void addToMap() {
        if (map == null) return;
        try {
            drawPath();
            if (startPoint != null && endPoint != null) addStartEndMarkers();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeFromMap() {
        clearOverlays();
    }

    public void zoomToSpan() {
        zoomToBounds();
    }

    /** Covers both endpoints and every point of the lines drawn. */
    @Override
    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        if (startPoint != null) builder.include(startPoint);
        if (endPoint != null) builder.include(endPoint);
        for (LatLng point : allPoints) builder.include(point);
        return builder.build();
    }
}
