/*
 * Holds one level and its icon string, which Gson reads from JSON, and is parceled as an item of
 * HealthServiceEntity's list.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class LevelIcon(
    @SerializedName("level") val level: Int?,
    @SerializedName("icon") val icon: String
): Parcelable {
    companion object CREATOR : Parcelable.Creator<LevelIcon> {
        override fun createFromParcel(parcel: Parcel): LevelIcon {
            return LevelIcon(parcel)
        }

        override fun newArray(size: Int): Array<LevelIcon?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Reads the level marker and value, then the icon. The !! throws a NullPointerException if the
     * string read is null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt()!=0) parcel.readInt() else null,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        level?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(icon)
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LevelIcon) return false

        if (level != other.level) return false
        if (icon != other.icon) return false

        return true
    }

    /**
     * A null level counts as 0, so level 2 with icon hash h gives 2 * 31 + h = 62 + h. A null
     * level and a level of 0 hash alike, but equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = level ?: 0
        result = 31 * result + icon.hashCode()
        return result
    }
}
