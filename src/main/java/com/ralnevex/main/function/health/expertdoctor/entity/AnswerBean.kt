/*
 * Holds one answer record as mapped by Gson from the keys in @SerializedName: ids, a listen count,
 * media URLs, a title, a tag id and a track length. It implements Parcelable by hand.
 * writeToParcel and CREATOR.createFromParcel are tied by position, so both must list the nine
 * fields in the same order and with the same types.
 */
package com.ralnevex.main.function.health.expertdoctor.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AnswerBean(
    @SerializedName("answerId")
    var answerId: Long = 0L,

    @SerializedName("doctorId")
    var doctorId: Long = 0L,

    @SerializedName("listenTimes")
    var listenTimes: Int = 0,

    @SerializedName("radioUrl")
    var radioUrl: String? = null,

    @SerializedName("litimg")
    var litimg: String? = null,

    @SerializedName("videoUrl")
    var videoUrl: String? = null,

    @SerializedName("title")
    var title: String? = null,

    @SerializedName("tagId")
    var tagId: Long = 0L,

    @SerializedName("trackLength")
    var trackLength: Int = 0
) : Parcelable {
  /**
   * The order is Long, Long, Int, four Strings, Long, Int. createFromParcel reads this back
   * positionally into the constructor, so any new field must be added at the same place in both
   * methods.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(answerId)
    parcel.writeLong(doctorId)
    parcel.writeInt(listenTimes)
    parcel.writeString(radioUrl)
    parcel.writeString(litimg)
    parcel.writeString(videoUrl)
    parcel.writeString(title)
    parcel.writeLong(tagId)
    parcel.writeInt(trackLength)
  }

  /**
   * Returning 0 declares that no file descriptors are written into the parcel.
   */
  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<AnswerBean> {
    override fun createFromParcel(parcel: Parcel): AnswerBean {
      return AnswerBean(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<AnswerBean?> {
      return arrayOfNulls(size)
    }
  }
}
