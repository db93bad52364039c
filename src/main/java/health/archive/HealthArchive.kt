/*
 * Holds a user's lifestyle answers as Gson-mapped integer codes for smoking, drinking, sleep and
 * diet, plus a free-text diet extension. Two instances are equal only when all five fields match.
 */
package health.archive

import com.google.gson.annotations.SerializedName

class HealthArchive(
    /**
     * 吸烟习惯
     */
    @SerializedName("smoking")
    var smoking:Int = 0,

    /**
     * 饮酒习惯
     */
    @SerializedName("drinking")
    var drinking:Int = 0,

    /**
     * 睡眠习惯
     */
    @SerializedName("sleep")
    var sleep:Int = 0,

    /**
     * 饮食习惯
     */
    @SerializedName("diet")
    var diet:Int = 0,

    /**
     * 偏食更多
     */
    @SerializedName("dietExt")
    var dietExt:String = ""
) {

    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is HealthArchive) return false

        if (smoking != other.smoking) return false
        if (drinking != other.drinking) return false
        if (sleep != other.sleep) return false
        if (diet != other.diet) return false
        if (dietExt != other.dietExt) return false

        return true
    }

    /**
     * Folds the same five fields that equals compares, in order, with multiplier 31. For codes 1,
     * 2, 3, 4 the running value goes 1, 33, 1026, 31810, then 986110 plus the dietExt hash.
     */
    override fun hashCode(): Int {
        var result = smoking
        result = 31 * result + drinking
        result = 31 * result + sleep
        result = 31 * result + diet
        result = 31 * result + dietExt.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArchiveEntity(smoking=$smoking, drinking=$drinking, sleep=$sleep, diet=$diet, dietExt=$dietExt)"
    }
}
