package com.ralnevex.voicelib.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One item of a voice answer (CommunicationData.lstData). The subclasses say what the item is:
 * preformatted card data, an option list, a replacement, an app command or a question
 * recommendation. descriptionData, when the answer has one, carries the filters shown above a
 * list card.
 */
public class BaseData {
    public DescriptionData descriptionData;

    /**
     * The filters of a list answer (for example call records by type): filters holds the labels,
     * filter the index of the one in force, default_input the request text with "%s" where a
     * chosen filter goes.
     */
    public static class DescriptionData implements Parcelable {
        public List<String> filters;
        public int filter;
        public String default_input;

        public DescriptionData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.filters);
            dest.writeInt(this.filter);
            dest.writeString(this.default_input);
        }

        public DescriptionData(Parcel in) {
            this.filters = in.createStringArrayList();
            this.filter = in.readInt();
            this.default_input = in.readString();
        }

        public static final Parcelable.Creator<DescriptionData> CREATOR = new Parcelable.Creator<DescriptionData>() {
            @Override
            public DescriptionData createFromParcel(Parcel source) {
                return new DescriptionData(source);
            }

            @Override
            public DescriptionData[] newArray(int size) {
                return new DescriptionData[size];
            }
        };
    }
}
