/*
 * Per-user configuration from JSON: bubble, VIP, push and app-version blocks plus an interval in
 * seconds.
 */
package app.data.entity

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson gets a no-arg constructor and a missing intervalSecond
 * stays 5.
 */
data class UserConfigDataEntity(
        @SerializedName("intervalSecond")//间隔时间
        val intervalSecond: Int? = 5, //默认5s

       /**
        * manageBubbleData 泡泡控制数据
        */
        @SerializedName("manageBubbleData")
        val manageBubbleData: ManageBubbleData? = null,

       @SerializedName("manageVipData")
        val manageVipData: ManageVipData? = null,
        /**
         * 推送用户管理
         */
        @SerializedName("managePush")
        val managePush: ManagePushEntity? = null,

        /**
         * App版本管理数据
         */
        @SerializedName("manageConfigVersion")
        val manageConfigVersion: ManageConfigVersionData? = null
)
