/*
 * Parses a route answer into a list of destinations and makes each RouteData Parcelable. parse
 * fills mLstRouteData from the whole array and returns false if that throws. Each RouteData writes
 * its name and two coordinates, and its Parcel constructor reads them back in the same order.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * Destinations offered for a route question.
 */
public class RouteJsonData extends JsonData {
    public ArrayList<RouteData> mLstRouteData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        // A failure prints the trace and returns false without assigning, so mLstRouteData keeps
        // whatever it held before.
        try {
            mLstRouteData = parseItems(jsonArray, RouteData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One destination: its name and coordinates (0 for unknown).
     */
    public static class RouteData implements Parcelable {
        public String to_name;
        public double route_to_latitude;
        public double route_to_longitude;

        public RouteData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.to_name);
            // Latitude goes before longitude on both sides; since both are doubles, swapping the
            // order on one side alone would exchange the coordinates without any error.
            dest.writeDouble(this.route_to_latitude);
            dest.writeDouble(this.route_to_longitude);
        }

        public RouteData(Parcel in) {
            this.to_name = in.readString();
            this.route_to_latitude = in.readDouble();
            this.route_to_longitude = in.readDouble();
        }

        public static final Parcelable.Creator<RouteData> CREATOR = new Parcelable.Creator<RouteData>() {
            @Override
            public RouteData createFromParcel(Parcel source) {
                return new RouteData(source);
            }

            @Override
            public RouteData[] newArray(int size) {
                return new RouteData[size];
            }
        };
    }
}
