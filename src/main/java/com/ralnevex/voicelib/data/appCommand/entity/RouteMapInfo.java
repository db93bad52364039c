package com.ralnevex.voicelib.data.appCommand.entity;

/**
 * A route to show on the map. Every value comes as an array, of which the first entry counts: the
 * destination (latitude, longitude, name), the start (the same, each optional), the route mode
 * (10 to 13) and the route type.
 */
public class RouteMapInfo {
    public double[] mRouteToLatitude;
    public double[] mRouteToLongitude;
    public String[] mToName;
    public double[] mRouteFromLatitude;
    public double[] mRouteFromLongitude;
    public String[] mFromName;
    public long[] mRouteMode;
    public String[] mRouteType;
}
