/*
 * Reads the answer array into groups of places: parseItems turns each element into a PoiItemData,
 * and Gson fills each group's dataList with PoiListItemData from the nested JSON. Both levels are
 * Parcelable, and a group writes its places with writeTypedList, so one parcel carries every group
 * and place. parse returns false and leaves mLstPoi unchanged if any element fails.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * Places found for the question (restaurants, shops...): one group per element, each with its title,
 * its sort order and its places.
 */
public class PoiJsonData extends JsonData {
    public ArrayList<PoiItemData> mLstPoi;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // Three elements give three groups; a null array gives an empty list, so mLstPoi is
            // non-null after a true return.
            mLstPoi = parseItems(jsonArray, PoiItemData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A group of places under one title.
     */
    public static class PoiItemData implements Parcelable {
        public String dataTitle;
        /**
         * Gson leaves this at 0 when the group's JSON has no sortType.
         */
        public int sortType;
        public ArrayList<PoiListItemData> dataList;

        public PoiItemData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dataTitle);
            dest.writeInt(this.sortType);
            // Each place is written through its own writeToParcel; a null list is written as a
            // marker and is read back as null.
            dest.writeTypedList(this.dataList);
        }

        public PoiItemData(Parcel in) {
            this.dataTitle = in.readString();
            this.sortType = in.readInt();
            // The places are rebuilt with PoiListItemData.CREATOR in the order they were written.
            this.dataList = in.createTypedArrayList(PoiListItemData.CREATOR);
        }

        public static final Parcelable.Creator<PoiItemData> CREATOR = new Parcelable.Creator<PoiItemData>() {
            @Override
            public PoiItemData createFromParcel(Parcel source) {
                return new PoiItemData(source);
            }

            @Override
            public PoiItemData[] newArray(int size) {
                return new PoiItemData[size];
            }
        };
    }

    /**
     * One place: name, address, business area, picture, rating (0 to 10, 0 for none), distance,
     * coordinates (0 for unknown) and, when it has one, the page that opens for it (embed 1: in the
     * app, else outside; dianping_index picks the in-app page).
     */
    public static class PoiListItemData implements Parcelable {
        public String poi_title;
        public String poi_snippet;
        public String regions;
        public String pic_url;
        /**
         * An int that Gson leaves at 0 when the key is missing.
         */
        public int source;
        /**
         * Held as a float, so a rating such as 8.5 keeps its fraction; Gson leaves it at 0 when
         * the key is missing.
         */
        public float poi_avg_rating;
        public String poi_distance;
        /**
         * Gson leaves both coordinates at 0.0 when the keys are missing.
         */
        public double poi_latitude;
        public double poi_longitude;
        public String poi_url;
        public int embed;
        /**
         * Gson leaves this at 0 when the key is missing.
         */
        public int dianping_index;

        public PoiListItemData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Twelve values of four kinds; the Parcel constructor must read them in this order and
            // with the same types, or every later field shifts.
            dest.writeString(this.poi_title);
            dest.writeString(this.poi_snippet);
            dest.writeString(this.regions);
            dest.writeString(this.pic_url);
            dest.writeInt(this.source);
            // The rating is written as a float and must be read with readFloat, not readInt or
            // readDouble.
            dest.writeFloat(this.poi_avg_rating);
            dest.writeString(this.poi_distance);
            // Latitude goes before longitude, matching the reads in the Parcel constructor.
            dest.writeDouble(this.poi_latitude);
            dest.writeDouble(this.poi_longitude);
            dest.writeString(this.poi_url);
            dest.writeInt(this.embed);
            dest.writeInt(this.dianping_index);
        }

        public PoiListItemData(Parcel in) {
            this.poi_title = in.readString();
            this.poi_snippet = in.readString();
            this.regions = in.readString();
            this.pic_url = in.readString();
            this.source = in.readInt();
            this.poi_avg_rating = in.readFloat();
            this.poi_distance = in.readString();
            // These reads must match the writeDouble calls in writeToParcel.
            this.poi_latitude = in.readDouble();
            this.poi_longitude = in.readDouble();
            this.poi_url = in.readString();
            this.embed = in.readInt();
            this.dianping_index = in.readInt();
        }

        /**
         * PoiItemData uses this Creator to rebuild each entry of its dataList.
         */
        public static final Parcelable.Creator<PoiListItemData> CREATOR = new Parcelable.Creator<PoiListItemData>() {
            @Override
            public PoiListItemData createFromParcel(Parcel source) {
                return new PoiListItemData(source);
            }

            @Override
            public PoiListItemData[] newArray(int size) {
                return new PoiListItemData[size];
            }
        };
    }
}
