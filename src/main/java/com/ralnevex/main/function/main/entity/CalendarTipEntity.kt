/*
 * Holds one calendar tip that Gson fills from JSON and that can also travel between screens as a
 * Parcelable. writeToParcel and createFromParcel must list the fields in the same order (id, hint,
 * milliseconds, then the flag), because a Parcel is read by position.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * <pre>
 *     desc   日历小提示
 * </pre>
 *
 */
data class CalendarTipEntity(
    @SerializedName("id")
    val id: Int,
    @SerializedName("hint")
    val hint: String?,
    @SerializedName("milliseconds")
    val milliseconds: String?,
    @SerializedName("isHasSpeed")
    val isHasSpeed: Boolean
) : Parcelable {

    /**
     * Returns the raw string unchanged, with no parsing, so null passes straight through.
     */
    val millisecondsString: String?
        get() = milliseconds

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(hint)
        dest.writeString(milliseconds)
        // Parcel holds the Boolean as an int, so true is written as 1 and false as 0.
        dest.writeInt(if (isHasSpeed) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<CalendarTipEntity> {
        override fun createFromParcel(source: Parcel): CalendarTipEntity {
            val id = source.readInt()
            val hint = source.readString()
            val milliseconds = source.readString()
            val hassSpeed = source.readInt()
            // Any non-zero int reads back as true, so 1 becomes true and 0 becomes false.
            return CalendarTipEntity(id, hint, milliseconds, hassSpeed != 0)
        }

        override fun newArray(size: Int): Array<CalendarTipEntity?> {
            return arrayOfNulls(size)
        }
    }
}
