/*
 * Holds three nullable strings, code, recommendPhone and saleCode, as a plain class without
 * data-class equality or copy.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

class SaleRecommend(
    @SerializedName("code")
    var code: String? = null,
    @SerializedName("recommendPhone")
    var recommendPhone: String? = null,
    /**
     * 分销码
     */
    @SerializedName("saleCode")
    var saleCode: String? = null
)
