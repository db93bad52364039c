/*
 * Parses a reference-places answer into a list of PoiReferenceData and makes each place
 * Parcelable. parse fills mPoiReferenceDatas from the whole array and reports success as a
 * boolean. Each place writes its three fields to a parcel, and the Parcel constructor reads them
 * back; CREATOR is how Android rebuilds it.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import org.json.JSONArray;

/**
 * Reference places (landmarks near an address) found for the question.
 */
public class PoiReferenceJsonData extends JsonData {
    public ArrayList<PoiReferenceData> mPoiReferenceDatas;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        // On any exception the trace is printed and false returned, and no assignment happens, so
        // mPoiReferenceDatas keeps its earlier value (null on a new object).
        try {
            mPoiReferenceDatas = parseItems(jsonArray, PoiReferenceData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One reference place: name, address and distance in metres.
     */
    public static class PoiReferenceData implements Parcelable {
        public String ref_name;
        public String ref_address;
        public double ref_distance;

        public PoiReferenceData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is name, address, distance; the Parcel constructor must read in this same
            // order, because a parcel stores values without field names.
            dest.writeString(this.ref_name);
            dest.writeString(this.ref_address);
            dest.writeDouble(this.ref_distance);
        }

        public PoiReferenceData(Parcel in) {
            this.ref_name = in.readString();
            this.ref_address = in.readString();
            this.ref_distance = in.readDouble();
        }

        public static final Parcelable.Creator<PoiReferenceData> CREATOR = new Parcelable.Creator<PoiReferenceData>() {
            @Override
            public PoiReferenceData createFromParcel(Parcel source) {
                return new PoiReferenceData(source);
            }

            @Override
            public PoiReferenceData[] newArray(int size) {
                return new PoiReferenceData[size];
            }
        };
    }
}
