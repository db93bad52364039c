// Stands in for com.amap.api.services.route.RouteSearch of the AMap search SDK, whose answers come
// from AMap's route server, which can't be had here. It answers what can be computed from the query
// alone: a walk or ride route is the straight path between the two points, with its length and a time
// at a steady pace; a bus route needs the timetables of that server, so it answers "no route" with the
// SDK's network error code. Results come back on the main thread, as the SDK delivers them.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Walk and ride searches build a one-step, one-path result from the query's two points on the
 * calling thread and post only the listener call to the main looper, so whichever listener is set
 * when that call runs receives it; a bus search posts a null result. AMap's RouteSearch also
 * offers a drive search (calculateDriveRouteAsyn), but this one has none, so nothing here ever
 * calls onDriveRouteSearched.
 */
public class RouteSearch {
    /** Steady paces (metres a second) that turn a length into a time. */
    private static final float WALK_SPEED = 1.2f;
    private static final float RIDE_SPEED = 4.0f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom();
        final LatLonPoint to = query.getFromAndTo().getTo();
        final float distance = lineDistance(from, to);
        WalkStep step = new WalkStep();
        step.setPolyline(line(from, to));
        step.setDistance(distance);
        // AMap's route server estimates the time, but here it is length over a fixed pace: a 1000
        // m walk gives the step 833.33 s and the path 833 s, because the path's duration is cast
        // to whole seconds; the same ride takes 250 s at 4.0 m/s.
        step.setDuration(distance / WALK_SPEED);
        WalkPath path = new WalkPath();
        path.setSteps(listOf(step));
        path.setPolyline(line(from, to));
        path.setDistance(distance);
        path.setDuration((long) (distance / WALK_SPEED));
        final WalkRouteResult result = new WalkRouteResult();
        result.setStartPos(from);
        result.setTargetPos(to);
        result.setPaths(listOf(path));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onWalkRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        final LatLonPoint from = query.getFromAndTo().getFrom();
        final LatLonPoint to = query.getFromAndTo().getTo();
        final float distance = lineDistance(from, to);
        RideStep step = new RideStep();
        step.setPolyline(line(from, to));
        step.setDistance(distance);
        step.setDuration(distance / RIDE_SPEED);
        RidePath path = new RidePath();
        path.setSteps(listOf(step));
        path.setPolyline(line(from, to));
        path.setDistance(distance);
        path.setDuration((long) (distance / RIDE_SPEED));
        final RideRouteResult result = new RideRouteResult();
        result.setStartPos(from);
        result.setTargetPos(to);
        result.setPaths(listOf(path));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onRideRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onBusRouteSearched(null, AMapException.CODE_AMAP_CLIENT_NETWORK_EXCEPTION);
            }
        });
    }

    /** Great-circle length in metres between two points. */
    private static float lineDistance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (float) (2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    private static List<LatLonPoint> line(LatLonPoint from, LatLonPoint to) {
        List<LatLonPoint> points = new ArrayList<>();
        points.add(from);
        points.add(to);
        return points;
    }

    private static <T> List<T> listOf(T item) {
        List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class RideRouteQuery {
        private final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }

    public static class BusRouteQuery {
        private final FromAndTo fromAndTo;
        private final String city;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.city = city;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public String getCity() {
            return city;
        }
    }
}
