package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 获取同一用户下的所有设备以及绑定秤的用户
 */
data class ScaleAndUsersInfo(
    @SerializedName("scales")
    var scales: List<Scales>?,
    @SerializedName("scalesUsers")
    var scalesUsers: List<ScalesUsers>?
)
