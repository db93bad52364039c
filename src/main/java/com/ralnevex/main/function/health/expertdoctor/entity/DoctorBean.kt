/*
 * Holds a doctor's id, head (image) string, name and position, mapped by Gson through
 * @SerializedName and sent through Parcel. The write order in writeToParcel (Long, then three
 * Strings) must match the positional reads in createFromParcel.
 */
package com.ralnevex.main.function.health.expertdoctor.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class DoctorBean(
    @SerializedName("doctorId")
    var doctorId: Long = 0L,

    @SerializedName("head")
    var head: String? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("position")
    var position: String? = null
) : Parcelable {
  /**
   * The strings may be null. writeString and readString carry null through, so a null name comes
   * back as null.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(doctorId)
    parcel.writeString(head)
    parcel.writeString(name)
    parcel.writeString(position)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<DoctorBean> {
    override fun createFromParcel(parcel: Parcel): DoctorBean {
      return DoctorBean(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
      )
    }

    /**
     * The array is filled with nulls to the requested size for the Parcelable framework to
     * populate.
     */
    override fun newArray(size: Int): Array<DoctorBean?> {
      return arrayOfNulls(size)
    }
  }
}
