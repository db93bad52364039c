package app.healthcard.model

import com.google.gson.annotations.SerializedName

/**
 * 分享人操作
 */
data class SharingOperation(

    /**
     * 操作人说明文字
     */
    @SerializedName("operation")
    val operation: String?
)
