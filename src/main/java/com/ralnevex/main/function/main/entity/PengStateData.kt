/*
 * Wraps a status Int with an optional PengingData payload, which Gson fills from JSON. It is
 * parceled as the status first, then a presence marker, then the payload's own fields.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PengStateData(
    @SerializedName("status") private val status: Int,
    @SerializedName("data") private val data: PengingData?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<PengStateData> {
        override fun createFromParcel(parcel: Parcel): PengStateData {
            return PengStateData(parcel)
        }

        override fun newArray(size: Int): Array<PengStateData?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * PengingData's creator rebuilds the payload only when the marker is nonzero, and it reads
     * exactly what PengingData.writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt()!=0) PengingData.createFromParcel(parcel) else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(status)
        data?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,0)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PengStateData) return false

        if (status != other.status) return false
        if (data != other.data) return false

        return true
    }

    /**
     * Starts from status and adds 0 for a null payload, so status 3 with no data hashes to 3 * 31
     * = 93.
     */
    override fun hashCode(): Int {
        var result = status
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }
}
