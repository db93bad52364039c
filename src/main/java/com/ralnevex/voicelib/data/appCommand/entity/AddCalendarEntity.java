/*
 * Holds one reminder as a Parcelable so it can cross Android component boundaries; it has no
 * setters, so its values are fixed by whichever constructor built it.
 */
package com.ralnevex.voicelib.data.appCommand.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A calendar reminder that the voice answer asks to add: its time (epoch milliseconds) and title.
 * isError is set when the answer could not be turned into a reminder.
 */
public class AddCalendarEntity implements Parcelable {
    private long time;
    private String title;
    private boolean isError;

    public AddCalendarEntity(long time, String title, boolean isError) {
        this.time = time;
        this.title = title;
        this.isError = isError;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public boolean isError() {
        return isError;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A Parcel is read by position, so time, title, isError here must match the read order in
        // the Parcel constructor; a new field goes in the same place in both.
        dest.writeLong(this.time);
        dest.writeString(this.title);
        // The flag travels as one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.isError ? (byte) 1 : (byte) 0);
    }

    public AddCalendarEntity(Parcel in) {
        this.time = in.readLong();
        this.title = in.readString();
        this.isError = in.readByte() != 0;
    }

    /**
     * Android looks up this field by the name CREATOR when unparcelling, so it must stay public,
     * static and final.
     */
    public static final Parcelable.Creator<AddCalendarEntity> CREATOR = new Parcelable.Creator<AddCalendarEntity>() {
        @Override
        public AddCalendarEntity createFromParcel(Parcel source) {
            return new AddCalendarEntity(source);
        }

        @Override
        public AddCalendarEntity[] newArray(int size) {
            return new AddCalendarEntity[size];
        }
    };
}
