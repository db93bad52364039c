package com.ralnevex.router.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A health tag of the user's archive (sent with updateArchive, returned in HealthArchive.tags);
 * checked marks the tags chosen in the pickers; deptId/deptName place a diagnosis tag under its department.
 * Parcelable: the tag picker hands the chosen list back to HealthDataActivity as the "list" extra.
 */
public class HealthTagEntity implements Parcelable {
    @SerializedName("tagId")
    public long tagId;

    @SerializedName("tagName")
    public String tagName;

    @SerializedName("deptId")
    public String deptId;

    @SerializedName("deptName")
    public String deptName;

    public boolean checked;

    public HealthTagEntity() {
    }

    protected HealthTagEntity(Parcel in) {
        tagId = in.readLong();
        tagName = in.readString();
        deptId = in.readString();
        deptName = in.readString();
        checked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(tagId);
        dest.writeString(tagName);
        dest.writeString(deptId);
        dest.writeString(deptName);
        dest.writeByte((byte) (checked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HealthTagEntity> CREATOR = new Creator<HealthTagEntity>() {
        @Override
        public HealthTagEntity createFromParcel(Parcel in) {
            return new HealthTagEntity(in);
        }

        @Override
        public HealthTagEntity[] newArray(int size) {
            return new HealthTagEntity[size];
        }
    };
}
