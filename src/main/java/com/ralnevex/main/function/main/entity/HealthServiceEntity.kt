/*
 * Carries one health-service item that Gson fills from JSON through the @SerializedName keys, and
 * passes it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * mirror each other field by field. Each nullable Int or list is preceded by an Int marker, 1 when
 * present and 0 when null, and the nested LevelIcon list is written and read through LevelIcon's
 * own parcel methods. Equality and hashing cover the nine constructor fields and nothing else.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class HealthServiceEntity(
    @SerializedName("type") val type: String?,
    @SerializedName("subType") val subType: String?,
    @SerializedName("icon") var icon: String?,
    @SerializedName("flag") private val flag: Int,
    @SerializedName("pattern") val pattern: Int,
    @SerializedName("text") val text: String?,
    @SerializedName("category") private val category: Int?,
    @SerializedName("levelIconList") val levelIconList: ArrayList<LevelIcon>?,
    @SerializedName("domain") val domain: Int?
) :Parcelable{
    /**
     * Android rebuilds instances through a static CREATOR field, and a companion object named
     * CREATOR supplies it.
     */
    companion object CREATOR : Parcelable.Creator<HealthServiceEntity> {
        override fun createFromParcel(parcel: Parcel): HealthServiceEntity {
            return HealthServiceEntity(parcel)
        }

        override fun newArray(size: Int): Array<HealthServiceEntity?> {
            return arrayOfNulls(size)
        }
    }
    /**
     * Reads must follow writeToParcel's order exactly. For category, the list and domain, any
     * nonzero marker means a value follows.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt()!=0) parcel.readInt() else null,
        if (parcel.readInt()!=0) {
            // A present list is stored as its size followed by each item, so a list [a, b] reads
            // back as marker 1, size 2, then a's fields and b's fields. An empty list gives marker
            // 1 and size 0, and it comes back empty, not null.
            val size = parcel.readInt()
            val list = arrayListOf<LevelIcon>()
            for (i in 0 until size) {
                list.add(LevelIcon.CREATOR.createFromParcel(parcel))
            }
            list
        }else {
            null
        },
        if (parcel.readInt()!=0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(subType)
        parcel.writeString(icon)
        parcel.writeInt(flag)
        parcel.writeInt(pattern)
        parcel.writeString(text)
        // Writes 1 and then the value, or writes only 0 for null, which matches the read of
        // category in the Parcel constructor.
        category?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
        levelIconList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel,0)
            }
        } ?: run {
            parcel.writeInt(0)
        }
        domain?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: run {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Declared outside the constructor, so it is not parceled and not used by equals or hashCode.
     * After a parcel round trip it is false.
     */
    var selected = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HealthServiceEntity) return false

        if (type != other.type) return false
        if (subType != other.subType) return false
        if (icon != other.icon) return false
        if (flag != other.flag) return false
        if (pattern != other.pattern) return false
        if (text != other.text) return false
        if (category != other.category) return false
        if (levelIconList != other.levelIconList) return false
        if (domain != other.domain) return false

        return true
    }

    /**
     * Combines the fields in the same order as equals, multiplying by 31 at each step. A null
     * field adds 0.
     */
    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (subType?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + flag
        result = 31 * result + pattern
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (category?.hashCode() ?: 0)
        result = 31 * result + (levelIconList?.hashCode() ?: 0)
        result = 31 * result + (domain?.hashCode() ?: 0)
        return result
    }
}
