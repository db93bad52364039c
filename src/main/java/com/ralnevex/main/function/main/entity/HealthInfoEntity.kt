/*
 * Serves only as a holder for the nested InfosBean, an item of health information that Gson fills
 * from JSON and that travels as a Parcelable. The outer class has no fields or methods of its own.
 */
package com.ralnevex.main.function.main.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * <pre>
 *     desc   健康信息
 * </pre>
 *
 */
@Keep
class HealthInfoEntity {

    /**
     * Every parameter has a default, so Kotlin also generates a no-argument constructor, and a
     * field missing from the JSON keeps its default value.
     */
    data class InfosBean(
        @SerializedName("imageUrl")
        val imageUrl: String? = null,
        @SerializedName("infoId")
        val infoId: Int = 0,
        @SerializedName("likeNum")
        val likeNum: Int = 0,
        @SerializedName("tagName")
        val tagName: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("locationUrl")
        val locationUrl: String? = null
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Layout is string, two ints, then three strings, and it must stay in step with
         * createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(imageUrl)
            dest.writeInt(infoId)
            dest.writeInt(likeNum)
            dest.writeString(tagName)
            dest.writeString(title)
            dest.writeString(locationUrl)
        }

        companion object CREATOR : Parcelable.Creator<InfosBean> {

            override fun createFromParcel(source: Parcel): InfosBean {
                // Arguments are read in the order writeToParcel wrote them: imageUrl, infoId,
                // likeNum, tagName, title, locationUrl.
                return InfosBean(
                    source.readString(),
                    source.readInt(),
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<InfosBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
