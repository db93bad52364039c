/*
 * A page of HealthCoin records with its paging metadata: page index and size, next and previous
 * page flags, total pages and records, and a description. Numbers fall back to 0 and flags to
 * false when absent.
 */
package app.exchange.entity

import com.google.gson.annotations.SerializedName

data class HealthCoinHistory(
    @SerializedName("pageIndex")
    var pageIndex: Int = 0,
    @SerializedName("pageSize")
    var pageSize: Int = 0,
    @SerializedName("haveNextPage")
    var haveNextPage: Boolean = false,
    @SerializedName("havePrePage")
    var havePrePage: Boolean = false,
    @SerializedName("totalPages")
    var totalPages: Int = 0,
    @SerializedName("totalRecords")
    var totalRecords: Int = 0,
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("dataList")
    var dataList: ArrayList<HealthCoin>? = null
)
