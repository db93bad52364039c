/*
 * Reads the answer array into hotel groups: parseItems turns each element into a HotelItemData,
 * and Gson fills each group's dataList with HotelListItemData from the nested JSON. Both levels
 * are Parcelable. A group writes its hotels with writeTypedList, so one parcel carries the whole
 * tree. parse returns false and leaves hotels unchanged if any element fails.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * Hotels found for the question: one group per element, each with its title, its sort order and
 * its hotels.
 */
public class HotelJsonData extends JsonData {
    public ArrayList<HotelItemData> hotels;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // Two elements give two groups, each with however many hotels its dataList holds; a
            // null array gives an empty list.
            hotels = parseItems(jsonArray, HotelItemData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A group of hotels under one title.
     */
    public static class HotelItemData implements Parcelable {
        public String dataTitle;
        /**
         * Gson leaves this at 0 when the group's JSON has no sortType.
         */
        public int sortType;
        /**
         * Gson builds the elements as HotelListItemData from the field's generic type, which it
         * reads from the field declaration.
         */
        public ArrayList<HotelListItemData> dataList;

        public HotelItemData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.dataTitle);
            dest.writeInt(this.sortType);
            // Each hotel is written through its own writeToParcel; a null list is written as a
            // marker and is read back as null.
            dest.writeTypedList(this.dataList);
        }

        public HotelItemData(Parcel in) {
            this.dataTitle = in.readString();
            this.sortType = in.readInt();
            // createTypedArrayList needs the element Creator to rebuild each hotel in the order
            // they were written.
            this.dataList = in.createTypedArrayList(HotelListItemData.CREATOR);
        }

        public static final Parcelable.Creator<HotelItemData> CREATOR = new Parcelable.Creator<HotelItemData>() {
            @Override
            public HotelItemData createFromParcel(Parcel source) {
                return new HotelItemData(source);
            }

            @Override
            public HotelItemData[] newArray(int size) {
                return new HotelItemData[size];
            }
        };
    }

    /**
     * One hotel: name, address, picture, rating (out of 10), lowest and highest price, distance, and
     * the page that describes it (embed 1: opened in the app, else outside).
     */
    public static class HotelListItemData implements Parcelable {
        public String name;
        public String address;
        public String image;
        /**
         * The rating and both prices are kept as strings as the JSON gives them; nothing here
         * turns them into numbers.
         */
        public String ctrip_rating;
        public String floor_price;
        public String max_price;
        public String distance;
        public String description_url;
        /**
         * Gson leaves embed at 0 when the key is missing, which counts as not opened in the app.
         */
        public int embed;

        public HotelListItemData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These nine writes and the nine reads in the Parcel constructor must stay in the same
            // order and use matching types.
            dest.writeString(this.name);
            dest.writeString(this.address);
            dest.writeString(this.image);
            dest.writeString(this.ctrip_rating);
            dest.writeString(this.floor_price);
            dest.writeString(this.max_price);
            dest.writeString(this.distance);
            dest.writeString(this.description_url);
            // embed is the only int and comes last, after the eight strings.
            dest.writeInt(this.embed);
        }

        public HotelListItemData(Parcel in) {
            this.name = in.readString();
            this.address = in.readString();
            this.image = in.readString();
            this.ctrip_rating = in.readString();
            this.floor_price = in.readString();
            this.max_price = in.readString();
            this.distance = in.readString();
            this.description_url = in.readString();
            this.embed = in.readInt();
        }

        /**
         * HotelItemData uses this Creator to rebuild each entry of its dataList.
         */
        public static final Parcelable.Creator<HotelListItemData> CREATOR = new Parcelable.Creator<HotelListItemData>() {
            @Override
            public HotelListItemData createFromParcel(Parcel source) {
                return new HotelListItemData(source);
            }

            @Override
            public HotelListItemData[] newArray(int size) {
                return new HotelListItemData[size];
            }
        };
    }
}
