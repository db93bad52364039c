/*
 * Holds the app-wide configuration that Gson fills from one JSON object, with each property read
 * from the key named in its @SerializedName. The config covers links, switches, phone numbers,
 * recommendation word lists, tag and department lists, and nested settings such as quick login and
 * the life config. Nested objects and lists are built by Gson into the other entity types used
 * here. All properties but vipIdCard are nullable and start as null, so callers must check them
 * before use.
 */
package app.data.entity

import app.exchange.entity.GoodAppConfigEntity
import app.health.news.model.ChannelListData
import com.ralnevex.main.function.health.huofar.entity.HuofarConfigEntity
import com.ralnevex.main.function.main.entity.HealthServiceEntity
import com.ralnevex.router.entity.HealthTagEntity
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also gives the class a no-argument
 * constructor. When Gson uses it, keys missing from the JSON keep their defaults, so vipIdCard
 * stays true. mGoodAppConfigEntityList is read from the key boutiqueAppEntity and holds one
 * GoodAppConfigEntity, not a list. The vipIdCard getter is seen from Java as isVipIdCard.
 */
class AppConfigEntity(
    @SerializedName("activateInfoUrl")
    var activateInfoUrl: String? = null,
    @SerializedName("articleUpdateSwitch")
    var articleUpdateSwitch: Int? = null,
    @SerializedName("bucket")
    var bucket: String? = null,
    @SerializedName("channelAndTagConfig")
    var channelAndTagConfig: ChannelListData? = null,
    @SerializedName("deptList")
    var deptList: List<ExprDeptEntity>? = null,
    @SerializedName("deptTagList")
    var deptTagList: List<DeptTagEntity>? = null,
    @SerializedName("diseaseUrl")
    var diseaseUrl: String? = null,
    @SerializedName("endpoint")
    var endpoint: String? = null,

    @SerializedName("healthCoinAwardSwitch")
    var healthCoinAwardSwitch: Int? = null,
    @SerializedName("healthCoinMsgInterval")
    var healthCoinMsgInterval: Int? = null,

    @SerializedName("healthRecommendWordList")
    var healthRecommendWordList: List<HealthServiceEntity>? = null,

    @SerializedName("lifeRecommendWordList")
    var lifeRecommendWordList: List<HealthServiceEntity>? = null,
    @SerializedName("thirdRecommendWordList")
    var thirdRecommendWordList: List<HealthServiceEntity>? = null,
    //是否显示名刺码
    @SerializedName("localQRCodeOpen") var localQRCodeOpen: Boolean? = null,
    @SerializedName("boutiqueAppEntity") var mGoodAppConfigEntityList: GoodAppConfigEntity? = null,
    @SerializedName("pdPhone")
    var pdPhone: String? = null,
    @SerializedName("playMode")
    var playMode: Int? = null,
    @SerializedName("quickLogin")
    var quickLogin: QuickLoginEntity? = null,

    @SerializedName("sentenceList")
    var sentenceList: List<String>? = null,
    @SerializedName("servicePhone")
    var servicePhone: String? = null,
    @SerializedName("showGoldBe")
    var showGoldBe: Boolean? = null,

    @SerializedName("subTags")
    var subTags: ArrayList<HealthTagEntity>? = null,

    @SerializedName("symptomList")
    var symptomList: List<SymptomCategory>? = null,

    @SerializedName("tagList")
    var tagList: List<ExprTag>? = null,


    @SerializedName("type")
    var type: Int? = null,
    @SerializedName("versionNum")
    var versionNum: Int? = null,
    @SerializedName("weatherTips")
    var weatherTips: String? = null,
    /**
     * 微信公众号secret
     */
    @SerializedName("wxAppSecret") var wxAppSecret: String? = null,

    @get:JvmName("isVipIdCard") @SerializedName("vipIdCard") var vipIdCard: Boolean = true,

    @SerializedName("lifeConfig")
    var lifeConfig: HuofarConfigEntity? = null

)
