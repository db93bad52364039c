/*
 * Reads each element of the answer array as one NewsData through parseItems and keeps the items in
 * mNewsData. parse returns false if any element fails and leaves mNewsData as it was. NewsData is
 * Parcelable, and its Parcel constructor reads the six strings back in the order writeToParcel
 * writes them.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * News items found for the question.
 */
public class NewsJsonData extends JsonData {
    public List<NewsData> mNewsData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // A null array gives an empty list; an element that is not a JSON object makes parse
            // return false.
            mNewsData = parseItems(jsonArray, NewsData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One news item: type, title, source, time (yyyy-MM-dd), picture and text.
     */
    public static class NewsData implements Parcelable {
        public String newsType;
        public String title;
        public String source;
        /**
         * The time stays the string the JSON gave; nothing here parses it as a date.
         */
        public String time;
        public String image_url;
        public String detail;

        public NewsData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Six strings in a fixed order; adding a field means adding it at the same place in
            // the Parcel constructor.
            dest.writeString(this.newsType);
            dest.writeString(this.title);
            dest.writeString(this.source);
            dest.writeString(this.time);
            dest.writeString(this.image_url);
            dest.writeString(this.detail);
        }

        /**
         * Each read takes the next value in the Parcel, so a mismatch in order would put one
         * field's text into another.
         */
        public NewsData(Parcel in) {
            this.newsType = in.readString();
            this.title = in.readString();
            this.source = in.readString();
            this.time = in.readString();
            this.image_url = in.readString();
            this.detail = in.readString();
        }

        /**
         * Android uses this Creator, found by its field name, to rebuild NewsData from a Parcel.
         */
        public static final Parcelable.Creator<NewsData> CREATOR = new Parcelable.Creator<NewsData>() {
            @Override
            public NewsData createFromParcel(Parcel source) {
                return new NewsData(source);
            }

            @Override
            public NewsData[] newArray(int size) {
                return new NewsData[size];
            }
        };
    }
}
