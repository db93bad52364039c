package com.ralnevex.main.function.health.expertdoctor.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A doctor's introduction (exprinfodoctors, and the doctors of a solar term). description is a JSON
 * object text with majorJob, majorPaper, majorSuccess and profession (read by ExpertDesActivity).
 * The detail page destructures it by position: component 2 is the description, 5 the hospital and
 * 6 the name.
 */
data class ExpertDescEntity(
    @SerializedName("doctorId")
    var doctorId: Long = 0L,

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("head")
    var head: String? = null,

    @SerializedName("position")
    var position: String? = null,

    @SerializedName("hospital")
    var hospital: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("tagId")
    var tagId: Int? = null,

    @SerializedName("tagName")
    var tagName: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(doctorId)
        parcel.writeString(description)
        parcel.writeString(head)
        parcel.writeString(position)
        parcel.writeString(hospital)
        parcel.writeString(name)
        parcel.writeValue(tagId)
        parcel.writeString(tagName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpertDescEntity> {
        override fun createFromParcel(parcel: Parcel): ExpertDescEntity {
            return ExpertDescEntity(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readValue(Int::class.java.classLoader) as Int?,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ExpertDescEntity?> {
            return arrayOfNulls(size)
        }
    }
}
