/*
 * Holds two optional string ids from JSON and parcels them as two strings, eid then aid. No
 * markers are needed because writeString and readString carry null themselves.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PengingAward(
    @SerializedName("eid")  private val eid: String?,
    @SerializedName("aid")  private val aid: String?
):Parcelable {
    companion object CREATOR : Parcelable.Creator<PengingAward> {
        override fun createFromParcel(parcel: Parcel): PengingAward {
            return PengingAward(parcel)
        }

        override fun newArray(size: Int): Array<PengingAward?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Creates an award whose ids are both null. It equals any other award whose ids are both null.
     */
    constructor() : this(null,null)
    constructor(parcel: Parcel) : this(parcel.readString(),parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(eid)
        parcel.writeString(aid)
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PengingAward) return false

        if (eid != other.eid) return false
        if (aid != other.aid) return false

        return true
    }

    /**
     * Takes eid's hash (or 0) times 31, plus aid's hash (or 0), so an award with both ids null
     * hashes to 0.
     */
    override fun hashCode(): Int {
        var result = eid?.hashCode() ?: 0
        result = 31 * result + (aid?.hashCode() ?: 0)
        return result
    }
}
