/*
 * Gson-mapped profile of a scale user with value semantics. equals compares all ten fields,
 * hashCode mixes the same fields in the same order, and toString prints them all, so two instances
 * parsed from identical JSON are equal and collide in hash-based collections.
 */
package app.scales.model

import com.google.gson.annotations.SerializedName

class ScalesUsers {

    /**
     * 年龄
     */
    @SerializedName("age")
    var age = 0

    /**
     * 注册时间
     */
    @SerializedName("registTime")
    var registTime: String? = null

    /**
     * 用户App身份标识
     */
    @SerializedName("appUid")
    var appUid: String? = null

    /**
     * 蓝牙标识码
     */
    @SerializedName("btId")
    var btId: String? = null

    /**
     * 用户昵称
     */
    @SerializedName("nike")
    var nike: String? = null

    /**
     * 性别
     */
    @SerializedName("sex")
    var sex: String? = null

    /**
     * 生日
     */
    @SerializedName("birthDay")
    var birthDay: String? = null

    /**
     * 身高
     */
    @SerializedName("height")
    var height: String? = null

    /**
     * 体脂秤编号
     */
    @SerializedName("type")
    var type = 0

    /**
     * 服务用户ID
     */
    @SerializedName("serverUserId")
    var serverUserId: Long = 0

    /**
     * Each nullable field counts as equal when both sides are null or both are equal strings; null
     * against non-null differs. The is check also accepts subclass instances.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is ScalesUsers) return false

        val that = o as ScalesUsers?

        if (age != that!!.age) return false
        if (if (registTime != null) registTime != that.registTime else that.registTime != null) return false
        if (if (appUid != null) appUid != that.appUid else that.appUid != null) return false
        if (if (btId != null) btId != that.btId else that.btId != null) return false
        if (if (nike != null) nike != that.nike else that.nike != null) return false
        if (if (sex != null) sex != that.sex else that.sex != null) return false
        if (if (birthDay != null) birthDay != that.birthDay else that.birthDay != null) return false
        if (if (height != null) height != that.height else that.height != null) return false
        if (type != that.type) return false
        return serverUserId == that.serverUserId
    }

    /**
     * The usual 31-multiplier mix over the fields equals compares, so equal objects hash equally;
     * null strings add 0 and the Int wraps on overflow. E.g. age 30 with all strings null, type 0
     * and serverUserId 0 gives 30 * 31^9, wrapped to Int.
     */
    override fun hashCode(): Int {
        var result = age
        result = 31 * result + if (registTime != null) registTime.hashCode() else 0
        result = 31 * result + if (appUid != null) appUid.hashCode() else 0
        result = 31 * result + if (btId != null) btId.hashCode() else 0
        result = 31 * result + if (nike != null) nike.hashCode() else 0
        result = 31 * result + if (sex != null) sex.hashCode() else 0
        result = 31 * result + if (birthDay != null) birthDay.hashCode() else 0
        result = 31 * result + if (height != null) height.hashCode() else 0
        result = 31 * result + type
        // Long.hashCode folds the upper and lower 32 bits together, so 0 contributes 0.
        result = 31 * result + serverUserId.hashCode()
        return result
    }

    /**
     * Null fields print as "null", so the output shows which fields were absent in the JSON.
     */
    override fun toString(): String {
        return ("ScalesUsers("
                + "age=" + age
                + ", registTime=" + registTime
                + ", appUid=" + appUid
                + ", btId=" + btId
                + ", nike=" + nike
                + ", sex=" + sex
                + ", birthDay=" + birthDay
                + ", height=" + height
                + ", type=" + type
                + ", serverUserId=" + serverUserId
                + ")")
    }
}
