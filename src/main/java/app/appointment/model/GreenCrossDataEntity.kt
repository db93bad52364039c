package app.appointment.model

import com.google.gson.annotations.SerializedName

/**
 * The green-channel appointment service: its hotline, the service items and the booking steps.
 */
class GreenCrossDataEntity(
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("introduceList")
    val introduceList: List<IntroduceEntity>? = null,
    @SerializedName("procedureList")
    val procedureList: List<String>? = null
)
