/*
 * Holds an activation record read by Gson. It carries the user's level and its end time, the
 * organization code, logo and app name, an activation status, and lists of VIP services,
 * organizations and service ids. Every field is nullable and defaults to null, so a missing JSON
 * key leaves null. Equality, hashing and toString cover all ten properties, and the two entity
 * lists compare element by element through VipService and OrgEntity equality.
 */
package app.model

import com.google.gson.annotations.SerializedName

/**
 * 激活状态
 */
class ActivateEntity {

    /**
     * 用户等级
     */
    @SerializedName("level")
    var level: Int? = null

    /**
     * 用户等级名字
     */
    @SerializedName("levelName")
    var levelName: String? = null

    @SerializedName("orgCode")
    var orgCode: String? = null

    @SerializedName("orgLogo")
    var orgLogo: String? = null

    @SerializedName("orgAppName")
    var orgAppName: String? = null

    @SerializedName("levelEndTime")
    var levelEndTime: String? = null

    @SerializedName("appActivateStatus")
    var appActivateStatus: Int? = null

    @SerializedName("vipServices")
    var vipServices: ArrayList<VipService>? = null

    @SerializedName("orgs")
    var orgs: ArrayList<OrgEntity>? = null

    /**
     * Filled from the JSON key domainList, not from a key named serviceList.
     */
    @SerializedName("domainList")
    var serviceList: ArrayList<Int>? = null

    /**
     * True only when appActivateStatus is exactly 2; null or any other value gives false.
     */
    fun isActivated() = appActivateStatus == 2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActivateEntity) return false

        // Two entities are equal only if all ten properties match, with null equal only to null.
        if (level != other.level
                || levelName != other.levelName
                || orgCode != other.orgCode
                || orgLogo != other.orgLogo
                || orgAppName != other.orgAppName
                || levelEndTime != other.levelEndTime
                || appActivateStatus != other.appActivateStatus
                || vipServices != other.vipServices
                || orgs != other.orgs
                || serviceList != other.serviceList) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Folds each property's hash in with the factor 31, counting null as 0. With only level =
        // 1 set, the 1 is multiplied by 31 nine times, which wraps around the Int range.
        var result = level?.hashCode() ?: 0
        result = 31 * result + (levelName?.hashCode() ?: 0)
        result = 31 * result + (orgCode?.hashCode() ?: 0)
        result = 31 * result + (orgLogo?.hashCode() ?: 0)
        result = 31 * result + (orgAppName?.hashCode() ?: 0)
        result = 31 * result + (levelEndTime?.hashCode() ?: 0)
        result = 31 * result + (appActivateStatus?.hashCode() ?: 0)
        result = 31 * result + (vipServices?.hashCode() ?: 0)
        result = 31 * result + (orgs?.hashCode() ?: 0)
        result = 31 * result + (serviceList?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ActivateEntity(level=$level, levelName=$levelName, orgCode=$orgCode, orgLogo=$orgLogo, orgAppName=$orgAppName, levelEndTime=$levelEndTime, appActivateStatus=$appActivateStatus, vipServices=$vipServices, orgs=$orgs, serviceList=$serviceList)"
    }
}
