/*
 * Reads each element of the answer array as one CallData record through parseItems and keeps the
 * records in mCallData. parse reports failure by returning false and leaves the field untouched.
 * The records are Parcelable so they can be passed on to another component.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * Call records found for the question.
 */
public class CallJsonData extends JsonData {
    public List<CallData> mCallData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // With three elements the list holds three records; if the second element is not an
            // object, the exception is caught below and nothing is assigned.
            mCallData = parseItems(jsonArray, CallData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One call record: the contact's name and number.
     */
    public static class CallData implements Parcelable {
        public String contact_name;
        public String contact_number;

        public CallData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The name goes first and then the number, the same order the Parcel constructor reads
            // them in.
            dest.writeString(this.contact_name);
            dest.writeString(this.contact_number);
        }

        public CallData(Parcel in) {
            this.contact_name = in.readString();
            this.contact_number = in.readString();
        }

        /**
         * Android finds this Creator by its field name when it rebuilds a CallData from a Parcel.
         */
        public static final Parcelable.Creator<CallData> CREATOR = new Parcelable.Creator<CallData>() {
            @Override
            public CallData createFromParcel(Parcel source) {
                return new CallData(source);
            }

            @Override
            public CallData[] newArray(int size) {
                return new CallData[size];
            }
        };
    }
}
