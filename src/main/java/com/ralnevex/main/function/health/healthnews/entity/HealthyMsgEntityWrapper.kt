package com.ralnevex.main.function.health.healthnews.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An article of the health-news lists (article.list / infolist), also built from a feed item. The
 * lists page by cursor: the server's sortValue of the first (newer) or last (older) item.
 */
class HealthyMsgEntityWrapper() : Parcelable {

    @SerializedName("infoId")
    var infoId: Long = 0L

    @SerializedName("tagId")
    var tagId: Int? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("imageUrl")
    var imageUrl: String? = null

    @SerializedName("locationUrl")
    var locationUrl: String? = null

    @SerializedName("publishDate")
    var publishDate: Long? = null

    @SerializedName("sortValue")
    var cursor: Long? = null

    /** The feed item's image: the article's imageUrl. */
    var img: String?
        get() = imageUrl
        set(value) {
            imageUrl = value
        }

    /** The feed item's link: the article's locationUrl. */
    var url: String?
        get() = locationUrl
        set(value) {
            locationUrl = value
        }

    /** The article this row holds; null for a row that holds none (no article id). */
    val entity: HealthyMsgEntityWrapper?
        get() = if (infoId != 0L) this else null

    constructor(parcel: Parcel) : this() {
        infoId = parcel.readLong()
        tagId = parcel.readValue(Int::class.java.classLoader) as Int?
        title = parcel.readString()
        imageUrl = parcel.readString()
        locationUrl = parcel.readString()
        publishDate = parcel.readValue(Long::class.java.classLoader) as Long?
        cursor = parcel.readValue(Long::class.java.classLoader) as Long?
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(infoId)
        parcel.writeValue(tagId)
        parcel.writeString(title)
        parcel.writeString(imageUrl)
        parcel.writeString(locationUrl)
        parcel.writeValue(publishDate)
        parcel.writeValue(cursor)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HealthyMsgEntityWrapper> {
        override fun createFromParcel(parcel: Parcel): HealthyMsgEntityWrapper {
            return HealthyMsgEntityWrapper(parcel)
        }

        override fun newArray(size: Int): Array<HealthyMsgEntityWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
