package app.scales.model

import com.ralnevex.entity.ScaleUserEntity
import com.google.gson.annotations.SerializedName

/**
 * 异常称重  绑定的用户信息
 */
data class AbnormalWeightUser(
    @SerializedName("selected")
    var selected: Boolean,
    @SerializedName("scaleUser")
    val scaleUser: ScaleUserEntity
)
