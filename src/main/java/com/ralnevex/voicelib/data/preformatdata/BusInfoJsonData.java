package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import com.amap.api.services.busline.BusLineItem;
import com.google.gson.Gson;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One bus line: its name and its details.
 */
public class BusInfoJsonData extends JsonData {
    public BusDescriptionData mBusDescriptionData;
    public BusInfoData mData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // The answer is one object; only the first element is read.
            JSONObject object = jsonArray.getJSONObject(0);
            Gson gson = new Gson();
            mBusDescriptionData = gson.fromJson(object.toString(), BusDescriptionData.class);
            mData = gson.fromJson(object.toString(), BusInfoData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The line's name.
     */
    public static class BusDescriptionData {
        public String bus_name;
    }

    /**
     * The line's details, as arrays of which the first entry counts (one per direction): first and
     * last stop, first and last bus, length, and the stops. bus_line_items holds the line as the map
     * search found it; it is not part of the answer's JSON (transient), only of the parcel.
     */
    public static class BusInfoData implements Parcelable {
        public String[] bus_start;
        public String[] bus_end;
        public String[] early_bus;
        public String[] last_bus;
        public String[] mileage;
        public String[] stop_names;
        public transient ArrayList<BusLineItem> bus_line_items;

        public BusInfoData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringArray(this.bus_start);
            dest.writeStringArray(this.bus_end);
            dest.writeStringArray(this.early_bus);
            dest.writeStringArray(this.last_bus);
            dest.writeStringArray(this.mileage);
            dest.writeStringArray(this.stop_names);
            dest.writeTypedList(this.bus_line_items);
        }

        public BusInfoData(Parcel in) {
            this.bus_start = in.createStringArray();
            this.bus_end = in.createStringArray();
            this.early_bus = in.createStringArray();
            this.last_bus = in.createStringArray();
            this.mileage = in.createStringArray();
            this.stop_names = in.createStringArray();
            this.bus_line_items = in.createTypedArrayList(BusLineItem.CREATOR);
        }

        public static final Parcelable.Creator<BusInfoData> CREATOR = new Parcelable.Creator<BusInfoData>() {
            @Override
            public BusInfoData createFromParcel(Parcel source) {
                return new BusInfoData(source);
            }

            @Override
            public BusInfoData[] newArray(int size) {
                return new BusInfoData[size];
            }
        };
    }
}
