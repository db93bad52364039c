package app.vip.entity

import app.appointment.model.GreenCrossDataEntity
import com.google.gson.annotations.SerializedName

/**
 * The configuration of one VIP service type (vipservice.config.query). Type 3, the green-channel
 * appointment service, carries its hotline, introduction and booking steps.
 */
class VipConfigEntity(
    @SerializedName("greenCrossData")
    val greenCrossData: GreenCrossDataEntity? = null
)
