/*
 * Holds birthday, sex, height and weight, which Gson fills from JSON and Android Parcels carry
 * between components. writeToParcel and the Parcel constructor must keep the same order: two
 * strings, then for height and for weight an int flag, followed by the double only when that flag
 * is 1. CREATOR rebuilds instances through that constructor.
 */
package com.ralnevex.main.function.health.huofar.entity

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

data class TodayCateringInfoEntity(
        @SerializedName("birthday")
        var birthday: String?,
        @SerializedName("sex")
        var sex: String?,
        @SerializedName("height")
        var height: Double?,
        @SerializedName("weight")
        var weight: Double?
) : Parcelable {
    /**
     * A zero flag restores null and skips the read; any nonzero flag reads the double that
     * follows.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readDouble() else null, // hack work for null
            if (parcel.readInt() != 0) parcel.readDouble() else null // hack work for null
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(birthday)
        parcel.writeString(sex)
        height?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0) // hack work for null

        weight?.let {
            parcel.writeInt(1)
            parcel.writeDouble(it)
        } ?: parcel.writeInt(0) // hack work for null
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * TextUtils.equals treats two null strings as equal, and Kotlin == on the nullable Doubles
     * compares by value, so null matches only null.
     */
    fun isSameTo(other: TodayCateringInfoEntity?): Boolean {
        return other != null && TextUtils.equals(birthday, other.birthday) && TextUtils.equals(sex, other.sex) &&
                height == other.height && weight == other.weight
    }

    companion object CREATOR : Parcelable.Creator<TodayCateringInfoEntity> {
        override fun createFromParcel(parcel: Parcel): TodayCateringInfoEntity {
            return TodayCateringInfoEntity(parcel)
        }

        override fun newArray(size: Int): Array<TodayCateringInfoEntity?> {
            return arrayOfNulls(size)
        }
    }
}
