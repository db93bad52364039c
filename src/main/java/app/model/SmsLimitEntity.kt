/*
 * Holds the usage counts and upper limits for text and voice verification codes. Each Int defaults
 * to 0 when its JSON key is absent.
 */
package app.model

import com.google.gson.annotations.SerializedName

class SmsLimitEntity {
    /**
     * phone, status and type have no accessors, so only Gson's reflection fills them and nothing
     * outside can read them.
     */
    @SerializedName("phone")
    private var phone: String? = null

    /**
     * 验证码发送使用频次
     */
    @SerializedName("count")
    var count: Int = 0

    @SerializedName("status")
    private var status: Boolean = false

    @SerializedName("type")
    private var type: String? = null

    /**
     * 验证码发送上限
     */
    @SerializedName("limit")
    var limit: Int = 0

    /**
     * 语音验证码发送使用频次
     */
    @SerializedName("voiceCount")
    var voiceCount: Int = 0

    /**
     * 语音验证码发送上限
     */
    @SerializedName("voiceLimit")
    var voiceLimit: Int = 0
}
