/*
 * Holds one record made of two Long ids, a cost, a name and a type Int, which Gson reads from
 * JSON. It is parceled inside PengingEntity's list. Every field is nullable, and writeToParcel and
 * the Parcel constructor agree on the order actid, awrid, cost, name, type. A 1 or 0 marker goes
 * before each nullable number, while writeString carries a null name itself. equals and hashCode
 * compare and combine the same five fields.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PengData(
    @SerializedName("actid") val actid: Long?,
    @SerializedName("awrid")  val awrid: Long?,
    @SerializedName("cost")  val cost: Long?,
    @SerializedName("name")  val name: String?,
    @SerializedName("type")  val type: Int?
): Parcelable {
    companion object CREATOR : Parcelable.Creator<PengData> {
        override fun createFromParcel(parcel: Parcel): PengData {
            return PengData(parcel)
        }

        override fun newArray(size: Int): Array<PengData?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Builds a record with all five fields null. When parceled, it writes markers 0, 0, 0, then a
     * null string, then 0.
     */
    constructor() : this(null,null,null,null,null)

    /**
     * Each Long and the Int are read only after a nonzero marker, so the marker order must stay
     * aligned with writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt()!=0) parcel.readLong() else null,
        if (parcel.readInt()!=0) parcel.readLong() else null,
        if (parcel.readInt()!=0) parcel.readLong() else null,
        parcel.readString(),
        if (parcel.readInt()!=0) parcel.readInt() else null
        )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        actid?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
        awrid?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
        cost?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(name)
        type?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PengData) return false

        if (actid != other.actid) return false
        if (awrid != other.awrid) return false
        if (cost != other.cost) return false
        if (name != other.name) return false
        if (type != other.type) return false

        return true
    }

    /**
     * Each null field adds 0 before the running result is multiplied by 31 for the next field.
     */
    override fun hashCode(): Int {
        var result = actid?.hashCode() ?: 0
        result = 31 * result + (awrid?.hashCode() ?: 0)
        result = 31 * result + (cost?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }



}
