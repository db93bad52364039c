/*
 * Parses a TV guide answer into one TVProgramData per station and makes each station's data
 * Parcelable. parse fills mTVProgramData from the whole array and returns false when that throws.
 * Each TVProgramData holds two parallel arrays, time and name, indexed by programme, plus a bit
 * mask and a flag. writeToParcel and the Parcel constructor move the six fields in one fixed
 * order.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * TV programme lists, one per station.
 */
public class TVJsonData extends JsonData {
    public ArrayList<TVProgramData> mTVProgramData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // On failure the exception is printed and false returned; the field keeps its previous
            // value.
            mTVProgramData = parseItems(jsonArray, TVProgramData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One station's programmes on one day (date in epoch milliseconds): time[i] and name[i] are the
     * i-th programme, bit i of is_highlight marks it as on now; choose is 1 for the station asked for.
     */
    public static class TVProgramData implements Parcelable {
        public String station_name;
        public long date;
        public String[] time;
        public String[] name;
        /**
         * As a long, the mask has 64 bits, so only programmes 0 to 63 can be marked; e.g.
         * is_highlight 4 (binary 100) marks programme 2.
         */
        public long is_highlight;
        public int choose;

        public TVProgramData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.station_name);
            dest.writeLong(this.date);
            // Each array is written whole, with its length, so time and name come back with the
            // sizes they had when written; the read side must keep the same order.
            dest.writeStringArray(this.time);
            dest.writeStringArray(this.name);
            dest.writeLong(this.is_highlight);
            dest.writeInt(this.choose);
        }

        public TVProgramData(Parcel in) {
            this.station_name = in.readString();
            this.date = in.readLong();
            this.time = in.createStringArray();
            this.name = in.createStringArray();
            this.is_highlight = in.readLong();
            this.choose = in.readInt();
        }

        public static final Parcelable.Creator<TVProgramData> CREATOR = new Parcelable.Creator<TVProgramData>() {
            @Override
            public TVProgramData createFromParcel(Parcel source) {
                return new TVProgramData(source);
            }

            @Override
            public TVProgramData[] newArray(int size) {
                return new TVProgramData[size];
            }
        };
    }
}
