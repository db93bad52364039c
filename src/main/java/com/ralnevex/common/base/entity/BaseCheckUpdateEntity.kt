/*
 * Gson-mapped update-check response whose success means the string code equals "0"; it also
 * carries an optional typed result and a description.
 */
package com.ralnevex.common.base.entity

import com.google.gson.annotations.SerializedName

class BaseCheckUpdateEntity<T> {
    /**
     * 对应result
     */
    @SerializedName("result")
    var result: T? = null
    @SerializedName("status")
    private var status = false
    @SerializedName("description")
    var description: String? = null

    /**
     * 对应code，0成功
     */
    @SerializedName("code")
    var code: String? = null
    /**
     * The literal is compared first, so a null code gives false instead of throwing.
     */
    val isSuccess: Boolean
        get() = "0" == code
}
