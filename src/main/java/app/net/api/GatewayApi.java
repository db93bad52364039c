package app.net.api;

import com.ralnevex.common.base.entity.BaseCheckUpdateEntity;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.wxapi.entity.WXAccessTokenEntity;
import com.ralnevex.common.wxapi.entity.WXUserEntity;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntityList;
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.SyncExpertListenEntity;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.main.function.health.huofar.entity.HabitusFoodsEntity;
import com.ralnevex.main.function.health.huofar.entity.HealthRecommendEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryList;
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringCustomResponseEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringHabitusEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringInfoEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringSettingUpdateEntity;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.health.solarterms.entity.SolarterFoodsYiJi;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import app.scales.model.RecordsList;
import app.scales.model.ResultStatus;
import app.scales.model.ScalesUsersList;
import app.scales.model.Records;
import app.scales.model.ScaleAndUsersInfo;
import app.scales.model.ScalesList;
import app.healthcard.model.HealthCardShareEntity;
import app.healthcard.model.HealthCardLikeEntity;
import app.healthcard.model.HealthCardRecordHistoryEntity;
import app.healthcard.model.HealthCardDetailEntity;
import app.healthcard.model.HealthCardInfoEntity;
import app.course.entity.CourseItem;
import app.course.entity.CourseShare;
import app.download.entity.DownloadUrlEntity;
import app.health.news.model.ArticlePage;
import app.data.entity.AskSearchEntity;
import app.health.news.model.InfoVoteEntity;
import app.health.phonedoctor.entity.PhoneDoctorEntity;
import app.health.solarterm.entity.SolarTermDetail;
import app.data.entity.ActivityConfigEntity;
import app.data.entity.ArticleEntity;
import app.data.entity.AwardEntity;
import app.data.entity.BehaviorResultEntity;
import app.data.entity.MeasureWordQueryEntity;
import app.data.entity.OperateEntity;
import app.data.entity.PredictRecommandEntity;
import app.data.entity.CheckUpdateEntity;
import app.data.entity.AppConfigEntity;
import app.data.entity.UserConfigDataEntity;
import app.data.entity.WeatherInfo;
import app.data.entity.HotTopic;
import app.data.entity.DynamicAnswerEntity;
import app.exchange.entity.EquitiesDetail;
import app.healthcard.model.HealthCardShareDetailEntity;
import app.data.entity.ExpertListItem;
import app.data.entity.DataRecordEntity;
import app.data.entity.DataSummaryEntity;
import app.data.entity.DataDetailEntity;
import app.exchange.entity.SaleRecommend;
import app.exchange.entity.StatusEntity;
import app.exchange.entity.PayResult;
import app.exchange.entity.SkinExchangeResponseEntity;
import app.exchange.entity.WeChatBinds;
import app.exchange.entity.WeChatMoney;
import app.exchange.entity.WeChatMoneyHistory;
import app.exchange.entity.WeChatOverMoney;
import app.exchange.entity.ExchangeConfigEntity;
import app.exchange.entity.ExchangeStatusEntity;
import app.exchange.entity.UcStatusEntity;
import app.exchange.entity.UcResultEntity;
import app.like.LikeStatus;
import app.model.SmsLimitEntity;
import app.model.HealthArchive;
import app.model.CharacterConfig;
import app.business.model.GatewayDataEntity;
import app.business.model.GatewayDetailEntity;
import app.basic.model.BasicDataEntity;

import okhttp3.ResponseBody;

import x.b;
import x.q.c;
import x.q.e;
import x.q.f;
import x.q.k_2;
import x.q.o_2;
import x.q.w_2;

/**
 * Declarations for the server gateways. Nearly every method is bound to one of four paths ("uc/",
 * "business/", "activity/" or "partner/gateway.do") and sends the same two String fields,
 * "biz_data" and "method". Which server operation runs is picked by the method value, not by which
 * Java method is called. The Java methods differ mainly in their declared result type, so a caller
 * must choose the declaration whose type matches what that operation returns. Both fields are
 * Strings, so swapping biz_data and method at a call site still compiles.
 */
public interface GatewayApi {

    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<WeChatMoney>> fetchUcProfile(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HealthCardShareEntity>> fetchBusinessRecord(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<List<WeChatMoneyHistory>>> fetchUcList(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Identical to fetchUcO: both return WeChatBinds from the uc gateway.
     */
    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<WeChatBinds>> fetchUcDetail(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<MyPhysiqueEntity>> fetchMyPhysique(@c("biz_data") String bizData, @c("method") String method);

    /**
     * updateTodayCateringSetting, saveTodayCateringSetting and updateTodayCateringSettingX are
     * identical in path, fields and result type. Whether a setting is saved or updated depends
     * only on the method argument passed.
     */
    @e
    @o_2("business/gateway.do")
    b<BaseEntity<TodayCateringSettingUpdateEntity>> updateTodayCateringSetting(@c("biz_data") String bizData, @c("method") String method);

    /**
     * BaseEntity is raw here, so the payload has no declared type. Reading the payload compiles
     * only with a cast or an unchecked use.
     */
    @e
    @o_2("uc/gateway.do")
    b<BaseEntity> fetchUcVoid(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ScalesUsersList>> fetchBusinessY(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Boolean is boxed, so unboxing it into a boolean throws NullPointerException when it is null.
     * checkBusinessFlag2 through checkBusinessFlag6 declare exactly the same call.
     */
    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Boolean>> checkBusinessFlag(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Identical to fetchBusinessK2, fetchBusinessK3 and fetchBusinessK4, which all return
     * ResultStatus.
     */
    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ResultStatus>> fetchBusinessK(@c("biz_data") String bizData, @c("method") String method);

    /**
     * This call has no path string and no biz_data/method pair; its only argument is the url
     * string. The result is a WXUserEntity itself, not wrapped in BaseEntity, so envelope checks
     * written for gateway calls do not apply. fetchWxAccessToken has the same shape.
     */
    @f
    b<WXUserEntity> fetchWxUser(@w_2 String url);

    /**
     * fetchBusinessVoid, postBusinessAction and postBusinessVoid through postBusinessVoid7 are
     * identical in path, fields and raw result. Only the method argument tells their operations
     * apart.
     */
    @e
    @o_2("business/gateway.do")
    b<BaseEntity> fetchBusinessVoid(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("activity/gateway.do")
    b<BaseEntity<List<ActivityConfigEntity>>> fetchActivityList(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<TodayCateringCustomResponseEntity>> fetchTodayCateringCustom(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<TodayCateringSettingUpdateEntity>> saveTodayCateringSetting(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<WeChatOverMoney>> fetchBusinessG(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<AppConfigEntity>> fetchBusinessL(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("activity/gateway.do")
    b<BaseEntity<SkinExchangeResponseEntity>> fetchActivityN(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<MeasureWordQueryEntity>> fetchBusinessH0(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ScalesList>> fetchBusinessJ(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("activity/gateway.do")
    b<BaseEntity<OperateEntity>> fetchActivityG0(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HabitusFoodsEntity>> fetchHabitusFoods(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Identical to fetchUcJson. A JsonElement has no fixed shape, so members are read by name.
     * JsonObject.get returns null for an absent member, and a present member may be JsonNull.
     */
    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<JsonElement>> fetchUcJsonElement(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<String>> fetchUcString(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<List<HotTopic>>> fetchBusinessVList(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ExchangeConfigEntity>> fetchBusinessBMeta(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Returns OkHttp's ResponseBody, unparsed and without the BaseEntity envelope. A ResponseBody
     * holds its connection until it is fully read or closed, so whoever receives it has to close
     * it.
     */
    @e
    @o_2("business/gateway.do")
    b<ResponseBody> fetchBusinessResponseBody(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Identical to fetchExpertRadioList2.
     */
    @e
    @o_2("business/gateway.do")
    b<BaseEntity<List<ExpertRadioEntity>>> fetchExpertRadioList(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity> postBusinessAction(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<SolarTermDetail>> fetchBusinessCFC(@c("biz_data") String bizData, @c("method") String method);

    /**
     * An Object payload gives callers no declared shape, so every use needs a cast or a type
     * check. fetchBusinessObject2 and fetchBusinessObject3 are identical to this one.
     */
    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Object>> fetchBusinessObject(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ExchangeStatusEntity>> fetchBusinessKOther(@c("biz_data") String bizData, @c("method") String method);

    @f
    b<WXAccessTokenEntity> fetchWxAccessToken(@w_2 String url);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity> postBusinessVoid(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<GatewayDataEntity>> fetchGatewayData(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<DataRecordEntity>> fetchBusinessI2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HealthCardDetailEntity>> fetchBusinessLab(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<String>> fetchBusinessString(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<JsonElement>> fetchUcJson(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ScaleAndUsersInfo>> fetchBusinessP2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<NutritionDetailEntity>> fetchNutritionDetail(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ArticlePage>> fetchBusinessCB(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<DynamicAnswerEntity>> fetchBusinessM0(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("activity/gateway.do")
    b<BaseEntity<AwardEntity>> fetchActivityE(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<AskSearchEntity>> fetchBusinessD(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HealthCardLikeEntity>> fetchBusinessLB(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<TodayCateringSettingUpdateEntity>> updateTodayCateringSettingX(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HealthCardInfoEntity>> fetchBusinessLA(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<TodayCateringHabitusEntity>> fetchTodayCateringHabitus(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Boolean>> checkBusinessFlag2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<InfoVoteEntity>> fetchBusinessCE(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<StatusEntity>> fetchBusinessGD(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<SmsLimitEntity>> fetchUcN(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<UcStatusEntity>> fetchUcJ(@c("biz_data") String bizData, @c("method") String method);

    /**
     * This is the only declaration bound to "partner/gateway.do".
     */
    @e
    @o_2("partner/gateway.do")
    b<BaseEntity> postPartnerVoid(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<CharacterConfig>> fetchBusinessH(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity> postBusinessVoid2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Records>> fetchBusinessIA(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Identical to fetchBusinessNE, which also returns HealthArchive.
     */
    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HealthArchive>> fetchBusinessNA(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Boolean>> checkBusinessFlag3(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HealthRecommendEntity>> fetchHealthRecommend(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity> postBusinessVoid3(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<List<ExpertListItem>>> fetchExpertListI(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<EquitiesDetail>> fetchBusinessEDD(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<SaleRecommend>> fetchBusinessGD2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<UcResultEntity>> fetchUcR(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity> postBusinessVoid4(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<SolarterFoodsYiJi>> fetchSolarterFoods(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("activity/gateway.do")
    b<BaseEntity> postActivityVoid(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<BehaviorResultEntity>> fetchBusinessEF(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<WeChatBinds>> fetchUcO(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Takes 22 arguments, and all but apilevel, dpi and dataId are Strings. Two adjacent String
     * arguments passed in the wrong order still compile and send each value under the other's
     * field name. Unlike the gateway calls, the annotation carries no path. The url argument sits
     * mid-list, between bssid and dataId. The names sent are the annotation strings, not the Java
     * parameter names, so renaming a parameter changes nothing on the wire, while editing a string
     * does.
     */
    @e
    @o_2
    @k_2("Connection: keep-alive")
    b<BaseEntity> reportDeviceInfo(@c("apilevel") int apiLevel, @c("bdi_imei") String bdiImei, @c("bdi_bear") String bdiBear, @c("bdi_loc") String bdiLoc, @c("bdi_uip") String bdiUip, @c("resolution") String resolution, @c("os_version") String osVersion, @c("brand") String brand, @c("model") String model, @c("type") String type, @c("bdi_mac") String bdiMac, @c("bdi_imsi") String bdiImsi, @c("dpi") int dpi, @c("ua") String ua, @c("os_id") String osId, @c("bdi_cid") String bdiCid, @c("mno") String mno, @c("info_la") String infoLa, @c("bssid") String bssid, @w_2 String url, @c("dataId") long dataId, @c("svr") String svr);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Boolean>> checkBusinessFlag4(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Object>> fetchBusinessObject2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<List<PredictRecommandEntity>>> fetchBusinessListP(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<PayResult>> fetchBusinessM2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<StepTrailEntityList>> fetchStepTrail(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ResultStatus>> fetchBusinessK2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<UserConfigDataEntity>> fetchBusinessQ0(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<List<ExpertRadioEntity>>> fetchExpertRadioList2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<BasicDataEntity>> fetchBusinessB(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<MethodSummaryList>> fetchMethodSummary(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Declared as ArrayList rather than List, so callers receive the concrete type. Changing it to
     * List breaks any caller that assigns the payload to an ArrayList.
     */
    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ArrayList<SyncExpertListenEntity>>> fetchSyncExpertListen(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<List<ExpertEntity>>> fetchExpertList(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<TodayCateringResponseEntity>> fetchTodayCateringResponse(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity> postBusinessVoid5(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<RecordsList>> fetchBusinessN2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<CommonSearchEntity>> searchCommon(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<TodayCateringInfoEntity>> fetchTodayCateringInfo(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<GatewayDetailEntity>> fetchBusinessJ2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ResultStatus>> fetchBusinessK3(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<CourseShare>> fetchBusinessFG(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<WeatherInfo>> fetchBusinessS0(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HealthCardRecordHistoryEntity>> fetchBusinessLD(@c("biz_data") String bizData, @c("method") String method);

    /**
     * Uses the same argument list as reportDeviceInfo but without dataId, and svr is still last.
     * Its result carries a DownloadUrlEntity, whereas reportDeviceInfo's is raw. The two lists are
     * declared separately, so a field added to one is not sent by the other.
     */
    @e
    @o_2
    @k_2("Connection: keep-alive")
    b<BaseEntity<DownloadUrlEntity>> reportDeviceInfoWithHabitus(@c("apilevel") int apiLevel, @c("bdi_imei") String bdiImei, @c("bdi_bear") String bdiBear, @c("bdi_loc") String bdiLoc, @c("bdi_uip") String bdiUip, @c("resolution") String resolution, @c("os_version") String osVersion, @c("brand") String brand, @c("model") String model, @c("type") String type, @c("bdi_mac") String bdiMac, @c("bdi_imsi") String bdiImsi, @c("dpi") int dpi, @c("ua") String ua, @c("os_id") String osId, @c("bdi_cid") String bdiCid, @c("mno") String mno, @c("info_la") String infoLa, @c("bssid") String bssid, @w_2 String url, @c("svr") String svr);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HealthCardShareDetailEntity>> fetchBusinessB2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<List<ExpertDescEntity>>> fetchExpertDesc(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<CourseItem>> fetchBusinessE(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<DataSummaryEntity>> fetchBusinessJ0(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Boolean>> checkBusinessFlag5(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Object>> fetchBusinessObject3(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<Boolean>> checkBusinessFlag6(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<List<HealthyMsgEntityWrapper>>> fetchHealthyMsg(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("uc/gateway.do")
    b<BaseEntity<Boolean>> checkUcFlag(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<MethodResultEntity>> fetchMethodResult(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<PhoneDoctorEntity>> fetchBusinessCD(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<DataDetailEntity>> fetchBusinessH2(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<StepCountWeeklyEntityList>> fetchStepCountWeekly(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<ResultStatus>> fetchBusinessK4(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity> postBusinessVoid6(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<HealthArchive>> fetchBusinessNE(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<LikeStatus>> fetchBusinessIB(@c("biz_data") String bizData, @c("method") String method);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity> postBusinessVoid7(@c("biz_data") String bizData, @c("method") String method);

    /**
     * The result uses BaseCheckUpdateEntity, a different wrapper from the BaseEntity of the
     * gateway calls, so handling written for BaseEntity does not apply to it. versionCode is
     * declared as a String, so a numeric version code has to be converted before the call. appKey,
     * platform, version, dev and versionCode are all Strings in a row, and nothing checks their
     * order at call sites.
     */
    @e
    @o_2
    @k_2("Connection: keep-alive")
    b<BaseCheckUpdateEntity<CheckUpdateEntity>> checkUpdate(@w_2 String url, @c("appkey") String appKey, @c("platform") String platform, @c("version") String version, @c("dev") String dev, @c("versionCode") String versionCode);

    @e
    @o_2("business/gateway.do")
    b<BaseEntity<List<ArticleEntity>>> fetchBusinessCZ(@c("biz_data") String bizData, @c("method") String method);
}
