/*
 * Gson-mapped phone doctor status with optional green cross data, compared by value over both
 * fields.
 */
package app.health.phonedoctor.entity

import app.appointment.model.OpenGreenCrossData
import com.google.gson.annotations.SerializedName

/**
 * 电话医生entity
 */
class PhoneDoctorEntity{
    @SerializedName("status")
    private var status = 0

    @SerializedName("greenCrossData")
    private var greenCrossData: OpenGreenCrossData? = null

    //region getter & setter

    fun getStatus(): Int {
        return status
    }

    //endregion

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is PhoneDoctorEntity) {
                // == on greenCrossData is null-safe, so two null values count as equal.
                return status == other.status && greenCrossData == other.greenCrossData
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Null greenCrossData hashes to 0 via Kotlin's Any?.hashCode(); e.g. status 2 with null
        // data gives 62.
        var result = status
        result = 31*result + greenCrossData.hashCode()
        return result
    }

    override fun toString(): String {
        return "PhoneDoctorEntity(status=$status, greenCrossData=$greenCrossData)"
    }


}
