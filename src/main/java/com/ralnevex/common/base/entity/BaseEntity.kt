/*
 * Gson-mapped response envelope holding an integer code, a typed result, a timestamp and the "msg"
 * field, which is exposed as description.
 */
package com.ralnevex.common.base.entity

import com.google.gson.annotations.SerializedName

class BaseEntity<T> {
    /**
     * 对应result
     */
    @SerializedName("result")
    var result: T? = null

    @SerializedName("timestamp")
    var timestamp: String? = null

    @SerializedName("msg")
    var description: String? = null

    /**
     * 对应code，0成功
     */
    @SerializedName("code")
    var code: Int? = null
    /**
     * A missing code counts as failure; the null check keeps the forced unwrap from throwing.
     */
    val isSuccess: Boolean
        get() = code != null && code!! == 0

    /**
     * The timestamp is left out of this text.
     */
    override fun toString(): String {
        return "BaseEntity{" +
                "result=" + result +
                ", description='" + description + '\'' +
                ", code='" + code + '\'' +
                '}'
    }
}
