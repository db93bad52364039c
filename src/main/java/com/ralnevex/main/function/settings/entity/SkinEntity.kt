package com.ralnevex.main.function.settings.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ralnevex.common.base.init.BrBaseModuleApplication
import skin.support.content.res.SkinCompatResources
import java.io.File

/**
 * One skin of the assistant: a built-in one (id 1 default, id 2 new year) or one bought with health
 * coins and downloaded from [url] into the skin directory (the application's files dir + "skin", the
 * directory the skin loader reads). [surplus] is how many the user owns, [cost] its price in coins.
 */
data class SkinEntity(
    @SerializedName("id")
    var id: Long? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("imageUrl")
    var imageUrl: String? = null,
    @SerializedName("previewUrl")
    var previewUrl: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("size")
    var size: Long? = null,
    @SerializedName("cost")
    var cost: Int? = null,
    @SerializedName("surplus")
    var surplus: Int? = null,
    @SerializedName("unlimited")
    var isUnlimited: Boolean = false
) : Parcelable {

    val isBuiltIn: Boolean
        get() = id == 1L || id == 2L

    /** The finished skin file, named after the id. */
    val skinFile: File?
        get() = id?.let { File(skinDir(), "skin_$it.skin") }

    /** The file a download writes before it is renamed to [skinFile]. */
    val downloadFile: File?
        get() = id?.let { File(skinDir(), "skin_$it.skin.tmp") }

    val isDownloaded: Boolean
        get() = isBuiltIn || skinFile?.exists() == true

    /** The skin shown now: the default one (id 1) while no skin is loaded, else the loaded skin file. */
    val isInUse: Boolean
        get() = if (SkinCompatResources.getInstance().isDefaultSkin) id == 1L else skinFile?.name == SkinCompatResources.getInstance().skinName

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(id)
        dest.writeString(name)
        dest.writeString(imageUrl)
        dest.writeString(previewUrl)
        dest.writeString(description)
        dest.writeString(url)
        dest.writeValue(size)
        dest.writeValue(cost)
        dest.writeValue(surplus)
        dest.writeInt(if (isUnlimited) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SkinEntity> {
            override fun createFromParcel(source: Parcel): SkinEntity = SkinEntity(
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readValue(Long::class.java.classLoader) as Long?,
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readInt() == 1
            )

            override fun newArray(size: Int): Array<SkinEntity?> = arrayOfNulls(size)
        }

        private fun skinDir(): File = File(BrBaseModuleApplication.sApplication.filesDir, "skin")

        /** The skins the identity screen offers: the two built-in ones, free and unlimited. */
        @JvmStatic
        fun skinList(): MutableList<SkinEntity> = mutableListOf(
            SkinEntity(id = 1L, name = "默认", isUnlimited = true),
            SkinEntity(id = 2L, name = "新年", isUnlimited = true)
        )
    }
}
