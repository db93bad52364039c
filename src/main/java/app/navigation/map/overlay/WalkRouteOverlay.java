/*
 * Draws a walking route as a single polyline. drawRoute builds the line from startPoint through
 * each step's points to endPoint, adds the start and end markers, and caches bounds covering every
 * point. It then hands the line to the base addPolyline. getBounds returns that cache, so
 * zoomToBounds fits the whole path once a draw has succeeded.
 */
package app.navigation.map.overlay;

import android.content.Context;

import app.navigation.map.overlay.util.LatLngConverter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class WalkRouteOverlay extends RouteOverlay {
    public WalkPath walkPath;
    public LatLngBounds bounds;
    public PolylineOptions polylineOptions;
    public BitmapDescriptor manIcon = null;

    public WalkRouteOverlay(Context context, AMap map, WalkPath walkPath, LatLonPoint start, LatLonPoint end) {
        super(context);
        this.map = map;
        this.walkPath = walkPath;
        this.startPoint = LatLngConverter.toLatLng(start);
        this.endPoint = LatLngConverter.toLatLng(end);
    }

    @Override
    public LatLngBounds getBounds() {
        // The cache is null before the first drawRoute, or after one that failed partway, so the
        // base start/end rectangle is used instead.
        if (bounds == null) {
            return super.getBounds();
        }
        return bounds;
    }

    public void drawRoute() {
        initPolylineOptions();
        // The cache is cleared first so that, if anything below throws, no stale bounds from an
        // earlier draw remain.
        bounds = null;
        try {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            boundsBuilder.include(new LatLng(startPoint.latitude, startPoint.longitude));
            boundsBuilder.include(new LatLng(endPoint.latitude, endPoint.longitude));
            List<WalkStep> steps = walkPath.getSteps();
            polylineOptions.add(startPoint);
            for (int i = 0; i < steps.size(); i++) {
                WalkStep step = steps.get(i);
                // Steps without a polyline are skipped for both the line and the bounds. A null
                // step list throws and is caught below.
                if (step.getPolyline() != null) {
                    appendStepPolyline(step);
                    for (LatLonPoint pt : step.getPolyline()) {
                        boundsBuilder.include(new LatLng(pt.getLatitude(), pt.getLongitude()));
                    }
                }
            }
            polylineOptions.add(endPoint);
            // The markers are added before the bounds are built and the line is drawn, so a later
            // failure leaves them on the map.
            addStartEndMarkers();
            bounds = boundsBuilder.build();
            drawPolyline();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public final void appendStepPolyline(WalkStep step) {
        polylineOptions.addAll(LatLngConverter.toLatLngList(step.getPolyline()));
    }

    /**
     * Each call starts a fresh options object, so points from an earlier draw are not kept. The
     * man icon is fetched once and then cached.
     */
    public final void initPolylineOptions() {
        if (manIcon == null) {
            manIcon = getManIcon();
        }
        polylineOptions = null;
        polylineOptions = new PolylineOptions();
        polylineOptions.color(getWalkColor()).width(getZoomLevel());
    }

    public final void drawPolyline() {
        addPolyline(polylineOptions);
    }
}
