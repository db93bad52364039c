/*
 * Holds the foods marked suitable and the foods to avoid, each as an optional list of
 * YiJiFoodEntity, and makes the pair Parcelable. writeToParcel stores each list as a presence
 * flag, a count and the elements written by YiJiFoodEntity itself. The nested creator reads the
 * same layout back, so the two methods must change together.
 */
package com.ralnevex.main.function.health.solarterms.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

//宜忌
data class SolarterFoodsYiJi(
    @SerializedName("suitFoodList")//宜
    val suitFoodList: List<YiJiFoodEntity>?,
    @SerializedName("avoidFoodList")//忌
    val avoidFoodList: List<YiJiFoodEntity>?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null list writes only 0; a present list writes 1, its size, then each element. An empty
     * list writes 1 then 0, so it comes back as an empty list, not null. For example, two suitable
     * foods and a null avoid list give 1, 2, food, food, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (suitFoodList != null) {
            parcel.writeInt(1)
            parcel.writeInt(suitFoodList.size)
            for (i in suitFoodList) {
                i.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (avoidFoodList != null) {
            parcel.writeInt(1)
            parcel.writeInt(avoidFoodList.size)
            for (j in avoidFoodList) {
                j.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SolarterFoodsYiJi> = SolarterFoodsYiJiCreator()
    }

    /**
     * Reads the suit list first and the avoid list second, matching the write order. Each element
     * is read through YiJiFoodEntity.CREATOR, the counterpart of the element writeToParcel call.
     */
    class SolarterFoodsYiJiCreator : Parcelable.Creator<SolarterFoodsYiJi> {
        override fun createFromParcel(parcel: Parcel): SolarterFoodsYiJi {
            return SolarterFoodsYiJi(
                if (parcel.readInt() != 0) {
                    // count is decremented to zero, reading exactly as many elements as were
                    // written; the list is rebuilt as an ArrayList sized to that count.
                    var count = parcel.readInt()
                    ArrayList<YiJiFoodEntity>(count).apply {
                        while (count != 0) {
                            add(YiJiFoodEntity.CREATOR.createFromParcel(parcel))
                            --count
                        }
                    }
                } else null,
                if (parcel.readInt() != 0) {
                    var count = parcel.readInt()
                    ArrayList<YiJiFoodEntity>(count).apply {
                        while (count != 0) {
                            add(YiJiFoodEntity.CREATOR.createFromParcel(parcel))
                            --count
                        }
                    }
                } else null
            )
        }

        override fun newArray(size: Int): Array<SolarterFoodsYiJi?> {
            return arrayOfNulls(size)
        }

    }
}
