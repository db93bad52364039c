/*
 * Reads each element of the answer array as one BusData stop through parseItems and keeps the
 * stops in busDatas. If any element fails, parse returns false and busDatas keeps whatever it held
 * before. BusData is Parcelable so the stops can be handed to another component.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * Bus stops near the user, with the lines that stop there.
 */
public class BusJsonData extends JsonData {
    public ArrayList<BusData> busDatas;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // A null array gives an empty list, so busDatas is non-null whenever parse returns
            // true.
            busDatas = parseItems(jsonArray, BusData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One stop and the names of its lines.
     */
    public static class BusData implements Parcelable {
        public String stop_name;
        public String[] bus_name;

        public BusData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads stop_name and then bus_name, so the two writes must
            // keep this order.
            dest.writeString(this.stop_name);
            dest.writeStringArray(this.bus_name);
        }

        public BusData(Parcel in) {
            this.stop_name = in.readString();
            // createStringArray gives null when a null array was written, so a stop without lines
            // keeps null here.
            this.bus_name = in.createStringArray();
        }

        public static final Parcelable.Creator<BusData> CREATOR = new Parcelable.Creator<BusData>() {
            @Override
            public BusData createFromParcel(Parcel source) {
                return new BusData(source);
            }

            @Override
            public BusData[] newArray(int size) {
                return new BusData[size];
            }
        };
    }
}
