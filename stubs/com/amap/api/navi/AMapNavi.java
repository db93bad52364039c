// Stands in for com.amap.api.navi.AMapNavi of the AMap navi SDK, a navigator whose routes come from
// AMap's route server and whose guidance follows the phone's GPS, neither of which can be had here.
// It answers what can be computed from the points alone: a drive, walk or ride route is the straight
// path between the start and the end, with its great-circle length and a time at a steady pace,
// handed to the listeners on the main thread as the SDK does. With no start point (the SDK would take
// the device's position) it answers the SDK's "start point not valid" code. Starting navigation tells
// the listeners it started and gives them the opening guidance text.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AMapNavi {
    /** Steady paces (metres a second) that turn a length into a time. */
    private static final float DRIVE_SPEED = 11.1f;
    private static final float WALK_SPEED = 1.2f;
    private static final float RIDE_SPEED = 4.0f;
    /** The SDK's error codes for a start or an end point it can't use. */
    private static final int ERROR_START_POINT = 3;
    private static final int ERROR_END_POINT = 6;
    /** The id of the one route calculated. */
    private static final int ROUTE_ID = 12;

    private static AMapNavi instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int selectedId = ROUTE_ID;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.listeners.clear();
            instance.paths.clear();
            instance = null;
        }
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    /** There is one kind of route here, so every preference gives the same strategy. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return 0;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(from == null || from.isEmpty() ? null : from.get(0),
                to == null || to.isEmpty() ? null : to.get(0), DRIVE_SPEED);
    }

    public boolean calculateWalkRoute(NaviLatLng to) {
        return calculate(null, to, WALK_SPEED);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, WALK_SPEED);
    }

    public boolean calculateRideRoute(NaviLatLng to) {
        return calculate(null, to, RIDE_SPEED);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, RIDE_SPEED);
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() {
        return paths;
    }

    public boolean selectRouteId(int id) {
        if (!paths.containsKey(id)) return false;
        selectedId = id;
        return true;
    }

    public boolean startNavi(final int naviType) {
        final AMapNaviPath path = paths.get(selectedId);
        if (path == null) return false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    listener.onStartNavi(naviType);
                    listener.onGetNavigationText(1, "开始导航，全程" + path.getAllLength() + "米");
                }
            }
        });
        return true;
    }

    public void stopNavi() {
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to, float speed) {
        final int error = from == null ? ERROR_START_POINT : to == null ? ERROR_END_POINT : 0;
        paths.clear();
        if (error == 0) {
            paths.put(ROUTE_ID, new StraightPath(from, to, speed));
            selectedId = ROUTE_ID;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                    if (error == 0) {
                        listener.onCalculateRouteSuccess(new int[]{ROUTE_ID});
                    } else {
                        listener.onCalculateRouteFailure(error);
                    }
                }
            }
        });
        return true;
    }

    /** Great-circle length in metres between two points. */
    private static int lineDistance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) (2 * 6371000.0 * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }

    /** The straight path between two points; the served path's setters are not open to this package. */
    private static class StraightPath extends AMapNaviPath {
        private final NaviLatLng from;
        private final NaviLatLng to;
        private final int length;
        private final int time;
        private final List<AMapNaviStep> steps = new ArrayList<>();

        StraightPath(NaviLatLng from, NaviLatLng to, float speed) {
            this.from = from;
            this.to = to;
            this.length = lineDistance(from, to);
            this.time = (int) (length / speed);
            AMapNaviLink link = new AMapNaviLink();
            link.setCoords(getCoordList());
            link.setLength(length);
            link.setTime(time);
            AMapNaviStep step = new AMapNaviStep();
            step.setCoords(getCoordList());
            step.setLinks(Collections.singletonList(link));
            step.setStartIndex(0);
            step.setEndIndex(1);
            step.setLength(length);
            step.setTime(time);
            steps.add(step);
        }

        @Override
        public int getAllLength() {
            return length;
        }

        @Override
        public int getAllTime() {
            return time;
        }

        @Override
        public NaviLatLng getStartPoint() {
            return from;
        }

        @Override
        public NaviLatLng getEndPoint() {
            return to;
        }

        @Override
        public List<NaviLatLng> getCoordList() {
            List<NaviLatLng> points = new ArrayList<>();
            points.add(from);
            points.add(to);
            return points;
        }

        @Override
        public List<AMapNaviStep> getSteps() {
            return steps;
        }

        @Override
        public int getStepsCount() {
            return steps.size();
        }

        @Override
        public List<NaviLatLng> getWayPoint() {
            return Collections.emptyList();
        }

        @Override
        public int[] getWayPointIndex() {
            return new int[0];
        }

        @Override
        public NaviLatLng getCenterForPath() {
            return new NaviLatLng((from.getLatitude() + to.getLatitude()) / 2,
                    (from.getLongitude() + to.getLongitude()) / 2);
        }

        @Override
        public LatLngBounds getBoundsForPath() {
            return LatLngBounds.builder()
                    .include(new LatLng(from.getLatitude(), from.getLongitude()))
                    .include(new LatLng(to.getLatitude(), to.getLongitude()))
                    .build();
        }
    }
}
