/*
 * One scale mapped by Gson. Text fields are nullable, while serverScaleId and createTime are Longs
 * that read as 0 when keys are absent.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

data class Scales(
    @SerializedName("name")
    var name: String?,
    @SerializedName("mac")
    var mac: String?,
    @SerializedName("version")
    var version: String?,
    @SerializedName("originName")
    var originName: String?,
    @SerializedName("serverScaleId")
    var serverScaleId: Long,
    @SerializedName("createTime")
    var createTime: Long
)
