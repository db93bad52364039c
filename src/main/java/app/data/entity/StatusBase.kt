/*
 * Response base; isDataOk is true only when dataStatus is exactly 1.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * 服务返回的json结构基类，里面包含了状态信息
 */
abstract class StatusBase(
    @SerializedName("dataStatus")
    open val dataStatus: Int? = null,
) {
    fun isDataOk()= dataStatus == 1
}
