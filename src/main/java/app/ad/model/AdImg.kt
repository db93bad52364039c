/*
 * Gson-mapped launch ad holding its id, image, link, link type and display seconds; AdPresenter
 * caches these fields only after the image has preloaded.
 */
package app.ad.model

import com.google.gson.annotations.SerializedName

data class AdImg(
        /** 投放ID*/
        @SerializedName("id")
        var id: Long,
        /** 打开url链接*/
        @SerializedName("url")
        var url: String?,
        /** 投放内容*/
        @SerializedName("img")
        var img: String?,
        /** 打开后，显示时间*/
        @SerializedName("showSeconds")
        var showSeconds: Int,
        /** 打开url链接类型；1-app内部链接，2-外部浏览器链接，3-app内部webView*/
        @SerializedName("archiveType")
        var archiveType: Int?
)
