/*
 * Holds one reward item from the health centre, filled by Gson and handed to HealthGoodsActivity
 * as a Parcelable intent extra. The parcel layout is rewardId followed by three nullable strings,
 * and createFromParcel reads them back in that same order. @Keep stops shrinking from stripping
 * the class that Gson fills by reflection.
 */
package com.ralnevex.main.function.main.entity

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * <pre>
 *     desc   健康中心的领取商品
 * </pre>
 *
 */
@SuppressLint("ParcelFormattingException")
@Keep
data class HealthGoodsData(
    @SerializedName("rewardId")
    val rewardId: Long,
    @SerializedName("goodsName")
    val goodsName: String?,
    @SerializedName("goodsImg")
    val goodsImg: String?,
    @SerializedName("rewardUrl")
    val rewardUrl: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Order here must match the constructor order in createFromParcel, because a Parcel stores
        // no field names.
        dest.writeLong(rewardId)
        dest.writeString(goodsName)
        dest.writeString(goodsImg)
        dest.writeString(rewardUrl)
    }

    companion object CREATOR : Parcelable.Creator<HealthGoodsData> {
        override fun createFromParcel(source: Parcel): HealthGoodsData {
            // The three strings are read by position only, so reordering one side would silently
            // swap goodsName, goodsImg and rewardUrl without any error.
            return HealthGoodsData(
                source.readLong(),
                source.readString(),
                source.readString(),
                source.readString()
            )
        }

        override fun newArray(size: Int): Array<HealthGoodsData?> {
            return arrayOfNulls(size)
        }
    }
}
