/*
 * Gson maps the status code returned after a settings update.
 */
package com.ralnevex.main.function.health.huofar.entity

import com.google.gson.annotations.SerializedName

data class TodayCateringSettingUpdateEntity(
        @SerializedName("status")
        val status: Int?
) {
    /**
     * Only status 1 returns true; null or any other code counts as unchanged.
     */
    fun isChanged(): Boolean {
        return status != null && status == 1  // 1 代表数据被更新了
    }
}
