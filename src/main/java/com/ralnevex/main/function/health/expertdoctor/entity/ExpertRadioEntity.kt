package com.ralnevex.main.function.health.expertdoctor.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One expert answer of a list (exprinfoanswers): the answer and the doctor who gave it, plus the
 * row's play state (radioStatus: 0 not playing, 1 loading, 2 playing, 3 paused) and the milliseconds
 * left while it plays (remainderTime). The screens destructure it as (answer, doctor).
 */
data class ExpertRadioEntity(
    @SerializedName("answer")
    var answer: AnswerBean? = null,

    @SerializedName("doctor")
    var doctor: DoctorBean? = null
) : Parcelable {

    var radioStatus: Int = 0

    var remainderTime: Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(answer, flags)
        parcel.writeParcelable(doctor, flags)
        parcel.writeInt(radioStatus)
        parcel.writeInt(remainderTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExpertRadioEntity> {
        override fun createFromParcel(parcel: Parcel): ExpertRadioEntity {
            val entity = ExpertRadioEntity(
                parcel.readParcelable(AnswerBean::class.java.classLoader),
                parcel.readParcelable(DoctorBean::class.java.classLoader)
            )
            entity.radioStatus = parcel.readInt()
            entity.remainderTime = parcel.readInt()
            return entity
        }

        override fun newArray(size: Int): Array<ExpertRadioEntity?> {
            return arrayOfNulls(size)
        }
    }
}
