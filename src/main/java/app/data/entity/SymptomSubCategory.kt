package app.data.entity

import com.google.gson.annotations.SerializedName
import java.io.File

/**
 * 首页五官科图标对应二级科室信息
 */
data class SymptomSubCategory(
        @SerializedName("id") //ID
        val id: Long,
        @SerializedName("name") //名称
        val name: String?,
        @SerializedName("icon") //图标
        private val icon: String?,
        @SerializedName("parentCategoryName") // 父分类名称
        var parentCategoryName: String?
) {

    // 获取二级分类图标v2开头的图标地址
    val iconUrl: String?
        get() = if (icon == null) null else icon.substring(0, icon.indexOf(File.separator).plus(1)) +
                "v2/" + icon.substring(icon.indexOf(File.separator).plus(1))


}
