/*
 * Groups a uid, a cid and one optional PengingAward, which Gson reads from JSON, and serves as the
 * payload that PengStateData parcels. The two strings go first, then a 1 or 0 marker, and then,
 * when present, the award's two strings as PengingAward writes them.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PengingData(
    @SerializedName("uid") private val uid: String?,
    @SerializedName("cid") private val cid: String?,
    @SerializedName("awards")  private val awards: PengingAward?
):Parcelable {
    companion object CREATOR : Parcelable.Creator<PengingData> {
        override fun createFromParcel(parcel: Parcel): PengingData {
            return PengingData(parcel)
        }

        override fun newArray(size: Int): Array<PengingData?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * The read order uid, cid, marker, award matches writeToParcel. A zero marker leaves awards
     * null and reads nothing more.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt()!=0) PengingAward.CREATOR.createFromParcel(parcel) else null
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(cid)
        awards?.let {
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
        if (other !is PengingData) return false

        if (uid != other.uid) return false
        if (cid != other.cid) return false
        if (awards != other.awards) return false

        return true
    }

    /**
     * Follows the field order of equals, multiplying by 31 at each step and using 0 for each null.
     */
    override fun hashCode(): Int {
        var result = uid?.hashCode() ?: 0
        result = 31 * result + (cid?.hashCode() ?: 0)
        result = 31 * result + (awards?.hashCode() ?: 0)
        return result
    }
}
