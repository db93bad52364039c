package app.scales.model

import com.google.gson.annotations.SerializedName

/**
 * 秤用户信息更新入参
 */

data class ScalesUserUpdateRequest(

    /**
     * 用户ID
     */
    @SerializedName("serverUserId")
    val serverUserId: Long,

    /**
     * 昵称
     */
    @SerializedName("name")
    val name: String,

    /**
     * 生日
     */
    @SerializedName("birthDay")
    val birthDay: String,

    /**
     * 身高
     */
    @SerializedName("height")
    val height: String,

    /**
     * 年龄
     */
    @SerializedName("age")
    val age: Int,

    /**
     * 体脂秤编号
     */
    @SerializedName("type")
    var type: Int
)
