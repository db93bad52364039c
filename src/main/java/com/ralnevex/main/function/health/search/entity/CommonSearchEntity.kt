/*
 * Models one page of search results as parsed by Gson, keyed by the SerializedName names. Paging
 * counters and totals sit on the outer class, and each result card is a Data entry in dataList.
 * The outer class is not Parcelable; only Data is. A single card is put into a Parcel by writing
 * its sixteen fields in one fixed sequence, and CREATOR rebuilds it by reading them back in that
 * same sequence.
 */
package com.ralnevex.main.function.health.search.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class CommonSearchEntity {

    /**
     * One search result card. Every constructor parameter has a default, so a no-argument
     * constructor exists and keys missing from the JSON keep these defaults (0, 0L or null).
     */
    data class Data(
        @SerializedName("itemType")//卡片类型
        private var itemType: Int = 0,
        @SerializedName("title")//标题
        var title: String? = null,
        @SerializedName("infoId")//信息Id
        var infoId: Int = 0,
        @SerializedName("likeNum")//点赞数
        var likeNum: String? = null,
        @SerializedName("locationUrl")//跳转路由
        var locationUrl: String? = null,
        @SerializedName("image")//图片地址
        var image: String? = null,
        @SerializedName("answerId")//答案ID
        var answerId: Int = 0,
        @SerializedName("doctorId")//医生Id
        var doctorId: Int = 0,
        @SerializedName("listenNum")//听过人数
        var listenNum: Int = 0,
        @SerializedName("videoUrl")//视频播放地址
        var videoUrl: String? = null,
        @SerializedName("headerImgUrl")//用户头像
        var headerImgUrl: String? = null,
        @SerializedName("doctorName")//姓名
        var doctorName: String? = null,
        @SerializedName("desc")//描述信息
        var desc: String? = null,
        @SerializedName("litimg")//搜索小图
        var litimg: String? = null,
        @SerializedName("tagId")//标签id
        var tagId: Long = 0L,
        @SerializedName("hospital")//医院名称
        var hospital: String? = null,
        ) : Parcelable {
        /**
         * Returns 0 because no field is a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Ints go through writeInt, the nullable strings through writeString (which carries null
         * through), and tagId as a long. This sequence is the parcel format: createFromParcel must
         * read the same types in the same positions. A field added or moved here must change there
         * too, or every later read takes the wrong bytes.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(itemType)
            parcel.writeString(title)
            parcel.writeInt(infoId)
            parcel.writeString(likeNum)
            parcel.writeString(locationUrl)
            parcel.writeString(image)
            parcel.writeInt(answerId)
            parcel.writeInt(doctorId)
            parcel.writeInt(listenNum)
            parcel.writeString(videoUrl)
            parcel.writeString(headerImgUrl)
            parcel.writeString(doctorName)
            parcel.writeString(desc)
            parcel.writeString(litimg)
            parcel.writeLong(tagId)
            parcel.writeString(hospital)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Data> {

                // Named arguments only label the values; they are evaluated, and so read from the
                // parcel, in the order written here, which must stay the order of writeToParcel.
                // itemType is private but still travels, since it is passed back through the
                // constructor.
                override fun createFromParcel(parcel: Parcel): Data {
                    return Data(
                        itemType = parcel.readInt(),
                        title = parcel.readString(),
                        infoId = parcel.readInt(),
                        likeNum = parcel.readString(),
                        locationUrl = parcel.readString(),
                        image = parcel.readString(),
                        answerId = parcel.readInt(),
                        doctorId = parcel.readInt(),
                        listenNum = parcel.readInt(),
                        videoUrl = parcel.readString(),
                        headerImgUrl = parcel.readString(),
                        doctorName = parcel.readString(),
                        desc = parcel.readString(),
                        litimg = parcel.readString(),
                        tagId = parcel.readLong(),
                        hospital = parcel.readString(),
                    )
                }

                // Used by the framework to build typed arrays of cards; every slot starts as null.
                override fun newArray(size: Int): Array<Data?> {
                    return arrayOfNulls(size)
                }

            }
        }
    }

    /**
     * The paging fields are private with no accessor, so they are filled only by Gson through
     * reflection and nothing in this class reads them.
     */
    @SerializedName("pageIndex")//页码
    private var pageIndex: Int = 0

    @SerializedName("pageSize")//显示条数
    private var pageSize: Int = 0

    @SerializedName("isHavePrePage")//是否有上一页
    private var isHavePrePage: Boolean = false

    @SerializedName("isHaveNextPage")//是否有下一页
    private var isHaveNextPage: Boolean = false

    /**
     * Public to read but private to set, so outside code sees the totals Gson parsed and cannot
     * change them.
     */
    @SerializedName("totalPages")//总页数
    var totalPages: Int = 0
        private set

    @SerializedName("totalRecords")//总条数
    var totalRecords: Int = 0
        private set

    /**
     * Stays null when the response has no dataList key or sends null, so callers must handle null
     * as well as an empty list.
     */
    @SerializedName("dataList")//搜索结果
    var dataList: ArrayList<Data>? = null
        private set

}
