package app.model

import com.google.gson.annotations.SerializedName

/**
 * 临时信息
 */
class StsCredentials {
    /**
     * 临时访问id
     */
    @SerializedName("accessId")
    var accessId: String? = null

    /**
     * 临时key
     */
    @SerializedName("accessKey")
    var accessKey: String? = null

    /**
     * 临时Token
     */
    @SerializedName("securityToken")
    var securityToken: String? = null

    /**
     * 过期时间
     */
    @SerializedName("Expiration")
    var expiration: String? = null
}
