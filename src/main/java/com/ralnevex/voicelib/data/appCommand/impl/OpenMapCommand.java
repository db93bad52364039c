package com.ralnevex.voicelib.data.appCommand.impl;

/**
 * A command to show a place on the map.
 */
public class OpenMapCommand {
    public MapInfo mMapInfo;

    /**
     * The place, as arrays of which the first entry counts: latitude, longitude, name (title) and
     * address (snippet).
     */
    public static class MapInfo {
        public double[] mPoiLatitude;
        public double[] mPoiLongitude;
        public String[] mPoiTitle;
        public String[] mPoiSnippet;
    }
}
