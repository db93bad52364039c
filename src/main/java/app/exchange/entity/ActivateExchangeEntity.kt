/*
 * Gson model for an activation exchange result: activation info, pop-up panels and integer
 * clean-config codes, each null when its key is missing.
 */
package app.exchange.entity

import app.model.ActivateEntity
import com.ralnevex.main.function.settings.entity.PopPanel
import com.google.gson.annotations.SerializedName

data class ActivateExchangeEntity(
    @SerializedName("activateInfo")
    var activateInfo: ActivateEntity? = null,
    /**当前弹窗数据*/
    @SerializedName("popPanels")
    var popPanels: ArrayList<PopPanel>? = null,
    @SerializedName("cleanConfigs")
    var cleanConfigs : ArrayList<Int>? = null

)
