package com.ralnevex.voicelib.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An answer item that offers other sources (browsers) for the user's question, shown as a card
 * with one web tab per source.
 */
public class ReplaceData extends BaseData {
    public ReplaceJsonData data;

    /**
     * The text that goes with the offer and the sources. At most one source has choose set: its
     * tab is selected first.
     */
    public static class ReplaceJsonData implements Parcelable {
        public String content;
        public List<Browsers> browsersList;

        public ReplaceJsonData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.content);
            dest.writeTypedList(this.browsersList);
        }

        public ReplaceJsonData(Parcel in) {
            this.content = in.readString();
            this.browsersList = in.createTypedArrayList(Browsers.CREATOR);
        }

        public static final Parcelable.Creator<ReplaceJsonData> CREATOR = new Parcelable.Creator<ReplaceJsonData>() {
            @Override
            public ReplaceJsonData createFromParcel(Parcel source) {
                return new ReplaceJsonData(source);
            }

            @Override
            public ReplaceJsonData[] newArray(int size) {
                return new ReplaceJsonData[size];
            }
        };
    }

    /**
     * One source: img is its tab label, url the page it opens.
     */
    public static class Browsers implements Parcelable {
        private String img;
        public String url;
        public boolean choose;

        public Browsers() {
        }

        public String getImg() {
            return img;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.img);
            dest.writeString(this.url);
            dest.writeByte(this.choose ? (byte) 1 : (byte) 0);
        }

        public Browsers(Parcel in) {
            this.img = in.readString();
            this.url = in.readString();
            this.choose = in.readByte() != 0;
        }

        public static final Parcelable.Creator<Browsers> CREATOR = new Parcelable.Creator<Browsers>() {
            @Override
            public Browsers createFromParcel(Parcel source) {
                return new Browsers(source);
            }

            @Override
            public Browsers[] newArray(int size) {
                return new Browsers[size];
            }
        };
    }
}
