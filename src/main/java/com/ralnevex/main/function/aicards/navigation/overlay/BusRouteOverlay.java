package com.ralnevex.main.function.aicards.navigation.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

import app.navigation.map.overlay.util.LatLngConverter;

/**
 * Draws one transit path: each walking part in the walk colour, each bus line in the bus colour
 * with a bus marker at its boarding stop, and each railway part from its departure to its arrival
 * stop.
 */
public class BusRouteOverlay extends PathOverlay {
    private final BusPath busPath;

    public BusRouteOverlay(Context context, AMap map, BusPath busPath, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.busPath = busPath;
    }

    @Override
    void drawPath() {
        List<BusStep> steps = busPath.getSteps();
        if (steps == null) return;
        for (BusStep step : steps) {
            if (step.getWalk() != null && step.getWalk().getSteps() != null) {
                for (WalkStep walkStep : step.getWalk().getSteps()) {
                    addLine(walkStep.getPolyline(), getWalkColor());
                }
            }
            List<RouteBusLineItem> lines = step.getBusLines();
            if (lines != null && !lines.isEmpty()) {
                // Lines of one step are alternatives; the first one is drawn.
                RouteBusLineItem line = lines.get(0);
                addLine(line.getPolyline(), getBusColor());
                BusStationItem station = line.getDepartureBusStation();
                if (station != null && station.getLatLonPoint() != null) {
                    addMarker(new MarkerOptions().position(LatLngConverter.toLatLng(station.getLatLonPoint()))
                        .title(line.getBusLineName()).snippet(station.getBusStationName()).icon(getBusIcon()));
                }
            } else if (step.getRailway() != null) {
                RouteRailwayItem railway = step.getRailway();
                List<LatLonPoint> points = new ArrayList<>();
                if (railway.getDeparturestop() != null) points.add(railway.getDeparturestop().getLocation());
                if (railway.getViastops() != null) {
                    for (com.amap.api.services.route.RailwayStationItem via : railway.getViastops()) {
                        points.add(via.getLocation());
                    }
                }
                if (railway.getArrivalstop() != null) points.add(railway.getArrivalstop().getLocation());
                points.removeAll(java.util.Collections.singleton((LatLonPoint) null));
                addLine(points, getBusColor());
            }
        }
    }
}
