/*
 * Holds an article reference, made of an optional numeric id and a URL, filled by Gson and passed
 * between screens as a Parcelable. @Keep stops code shrinking from renaming or removing the class
 * that Gson fills by reflection. The nullable Long is written as a presence flag, followed by the
 * value only when present, so the reader must check the flag before it reads a long.
 */
package com.ralnevex.main.function.main.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * <pre>
 *     desc   H5 文章信息
 * </pre>
 *
 */
@Keep
@SuppressLint("ParcelFormattingException")
data class H5ArticleEntity(
    @SerializedName("cusid")
    val cusid: Long? = null,
    @SerializedName("url")
    val url: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, cusid 42 writes 1, 42, url, while a null cusid writes 0, url, with no long
        // in between.
        cusid?.let { value ->
            dest.writeInt(1)
            dest.writeLong(value)
        } ?: dest.writeInt(0)

        dest.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<H5ArticleEntity> {
        override fun createFromParcel(source: Parcel): H5ArticleEntity {
            val cusid = source.readInt().let {
                if (it != 0) {
                    // The long is read only after a non-zero flag, which keeps the reading
                    // position in step with writeToParcel.
                    source.readLong()
                } else {
                    null
                }
            }
            // url is non-null when written, so a parcel made by writeToParcel always reads back a
            // string here; a parcel holding null would throw.
            val url = source.readString()!!
            return H5ArticleEntity(cusid, url)
        }

        override fun newArray(size: Int): Array<H5ArticleEntity?> {
            return arrayOfNulls(size)
        }
    }
}
