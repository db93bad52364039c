/*
 * One food entry with an optional numeric id and an image path, Parcelable so it can be nested
 * inside SolarterFoodsYiJi.
 */
package com.ralnevex.main.function.health.solarterms.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class YiJiFoodEntity(
    @SerializedName("id")//food id
    val id: Long?,
    @SerializedName("img")//图片地址
    val img: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel has no null form for a long, so a 1 or 0 flag comes first and the long follows only
     * when id is present. img uses writeString, which carries null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(img)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<YiJiFoodEntity> = YiJiFoodEntityCreator()
    }

    class YiJiFoodEntityCreator : Parcelable.Creator<YiJiFoodEntity> {
        /**
         * Reads the flag, then the long only if the flag is non-zero, then img, mirroring
         * writeToParcel. A null id takes one int, while a present id takes an int plus a long.
         */
        override fun createFromParcel(parcel: Parcel): YiJiFoodEntity {
            return YiJiFoodEntity(
                id = if (parcel.readInt() != 0) parcel.readLong() else null,
                img = parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<YiJiFoodEntity?> {
            return arrayOfNulls(size)
        }
    }
}
