package app.data.entity

import com.google.gson.annotations.SerializedName

/** An expert tag of the app configuration (AppConfigEntity.tagList), named by id. */
class ExprTag {
    @SerializedName("tagId")
    var tagId: Long? = null

    @SerializedName("tagName")
    var tagName: String? = null
}
