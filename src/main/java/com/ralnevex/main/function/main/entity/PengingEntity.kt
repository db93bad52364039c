/*
 * Pairs a cusid and a uid with an optional list of PengData records, which Gson reads from JSON,
 * and sends them between components as a Parcelable. writeToParcel stores the two strings, then a
 * presence marker, the list size and each record through PengData's own writer. The Parcel
 * constructor reads the same sequence back. Equality and hashing use all three fields, so lists
 * are compared element by element through PengData.equals.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PengingEntity(
    @SerializedName("cusid")  private val cusid: String?,
    @SerializedName("uid")  private val uid: String?,
    @SerializedName("data")  private val data:ArrayList<PengData>?
):Parcelable {
    companion object CREATOR : Parcelable.Creator<PengingEntity> {
        override fun createFromParcel(parcel: Parcel): PengingEntity {
            return PengingEntity(parcel)
        }

        override fun newArray(size: Int): Array<PengingEntity?> {
            return arrayOfNulls(size)
        }
    }
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt()!=0) {
            // The size read here sets how many PengData records are pulled, so it must equal the
            // count written or every later read shifts. An empty list comes back as empty, not
            // null.
            val size = parcel.readInt()
            val list = arrayListOf<PengData>()
            for (i in 0 until size) {
                list.add(PengData.CREATOR.createFromParcel(parcel))
            }
            list
        }else {
            null
        }
    )
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cusid)
        parcel.writeString(uid)
        data?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel,0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PengingEntity) return false

        if (cusid != other.cusid) return false
        if (uid != other.uid) return false
        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        var result = cusid?.hashCode() ?: 0
        result = 31 * result + (uid?.hashCode() ?: 0)
        result = 31 * result + (data?.hashCode() ?: 0)
        return result
    }
}
