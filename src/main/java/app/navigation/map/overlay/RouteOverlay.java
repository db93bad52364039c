/*
 * Base class for drawing a route on an AMap map. Subclasses set map, startPoint and endPoint, then
 * add shapes through addPolyline, addMarker and addStartEndMarkers, which record what they add so
 * that clearOverlays can remove it. Icons come from drawable resources, and line colors come from
 * a color resource resolved through the stored context. zoomToBounds animates the camera to
 * getBounds, which subclasses may override to cover the whole path.
 */
package app.navigation.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ralnevex.main.R;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay {
    public AMap map;
    public LatLng startPoint;
    public LatLng endPoint;
    public Marker startMarker;
    public Marker endMarker;
    public Bitmap startBitmap;
    public Bitmap endBitmap;
    public List<Marker> markers = new ArrayList<>();
    public List<Polyline> polylines = new ArrayList<>();
    public Bitmap busBitmap;
    public Bitmap carBitmap;
    public Context context;
    public Bitmap manBitmap;
    public boolean autoZoom = true;

    public RouteOverlay(Context context) {
        this.context = context;
    }

    /**
     * Only polylines the map actually returns are kept, so a null options object or a null result
     * adds nothing to the list that clearOverlays walks.
     */
    public void addPolyline(PolylineOptions options) {
        if (options == null) return;
        Polyline polyline = map.addPolyline(options);
        if (polyline != null) polylines.add(polyline);
    }

    /**
     * map, startPoint and endPoint must be set first. The two markers go into their own fields
     * rather than the markers list, which is why clearOverlays removes them separately.
     */
    public void addStartEndMarkers() {
        startMarker = map.addMarker(new MarkerOptions().position(startPoint).icon(getStartIcon()).title("起点"));
        endMarker = map.addMarker(new MarkerOptions().position(endPoint).icon(getEndIcon()).title("终点"));
    }

    public void addMarker(MarkerOptions options) {
        if (options == null) return;
        Marker marker = map.addMarker(options);
        if (marker != null) markers.add(marker);
    }

    /**
     * Each bitmap is nulled after recycling, so a repeated call skips it instead of recycling it
     * twice.
     */
    public final void recycleBitmaps() {
        if (busBitmap != null) {
            busBitmap.recycle();
            busBitmap = null;
        }
        if (carBitmap != null) {
            carBitmap.recycle();
            carBitmap = null;
        }
        if (endBitmap != null) {
            endBitmap.recycle();
            endBitmap = null;
        }
        if (startBitmap != null) {
            startBitmap.recycle();
            startBitmap = null;
        }
        if (manBitmap != null) {
            manBitmap.recycle();
            manBitmap = null;
        }
    }

    public BitmapDescriptor getBusIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_bus);
    }

    /**
     * The bus, car and walk colors all resolve the same color resource.
     */
    public int getBusColor() {
        return ContextCompat.getColor(context, R.color.color_31a0fb);
    }

    public BitmapDescriptor getCarIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_car);
    }

    public int getCarColor() {
        return ContextCompat.getColor(context, R.color.color_31a0fb);
    }

    public BitmapDescriptor getEndIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_end);
    }

    /**
     * Covers only the two end points, and a null start or end point throws here.
     */
    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
        builder.include(new LatLng(endPoint.latitude, endPoint.longitude));
        return builder.build();
    }

    public BitmapDescriptor getStartIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_start);
    }

    public BitmapDescriptor getManIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_man);
    }

    public int getWalkColor() {
        return ContextCompat.getColor(context, R.color.color_31a0fb);
    }

    /**
     * Removes the map objects but leaves the markers and polylines lists filled, so a later call
     * runs remove on the same objects again. Bitmaps are recycled last.
     */
    public void clearOverlays() {
        if (startMarker != null) startMarker.remove();
        if (endMarker != null) endMarker.remove();
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        recycleBitmaps();
    }

    public void zoomToBounds() {
        // Any failure from getBounds or the camera call, such as a null endPoint, is printed and
        // swallowed. The 50 is the padding around the bounds.
        if (startPoint == null || map == null) return;
        try {
            LatLngBounds bounds = getBounds();
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * WalkRouteOverlay uses this value as the polyline width.
     */
    public float getZoomLevel() {
        return 18f;
    }
}
