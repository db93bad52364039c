package com.ralnevex.main.function.aicards.navigation.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.List;

/**
 * Draws one riding path, step by step, in the walk colour between start and end markers.
 */
public class RideRouteOverlay extends PathOverlay {
    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap map, RidePath ridePath, LatLonPoint start, LatLonPoint end) {
        super(context, map, start, end);
        this.ridePath = ridePath;
    }

    @Override
    void drawPath() {
        List<RideStep> steps = ridePath.getSteps();
        if (steps == null) return;
        for (RideStep step : steps) {
            addLine(step.getPolyline(), getWalkColor());
        }
    }
}
