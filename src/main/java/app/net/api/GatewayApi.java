/*
 * Declares the Retrofit endpoints the app uses to talk to a server gateway. Most methods POST a
 * URL-encoded form with two fields, biz_data and method, to one of four relative paths (uc,
 * business, activity or partner gateway.do). They differ mainly in the response type the converter
 * is asked to parse, usually a BaseEntity wrapping a payload. The method value selects the server
 * operation, so a caller must pair each method string with the Java method whose return type
 * matches that operation's reply. The other methods take a full URL through @Url: two GETs read
 * WXUserEntity and WXAccessTokenEntity unwrapped, two device reports post many device fields, and
 * an update check uses its own envelope.
 */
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

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit's create() builds a runtime proxy for this interface. Each returned Call sends nothing
 * until execute() or enqueue() is called, and a Call can run only once, so a retry needs clone().
 */
public interface GatewayApi {

    /**
     * Retrofit URL-encodes both arguments into the request body, so bizData can carry any text
     * without manual escaping. A null argument is left out of the form entirely rather than sent
     * as an empty field.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<WeChatMoney>> fetchUcProfile(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL of the Retrofit
     * instance that created this proxy. The uc, business, activity and partner paths all share
     * that base.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardShareEntity>> fetchBusinessRecord(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Retrofit takes the full generic return type from this signature, so the converter is asked
     * for a list of WeChatMoneyHistory inside the wrapper rather than an untyped list.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<List<WeChatMoneyHistory>>> fetchUcList(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Same path and payload type as fetchUcO further down. The two build identical requests from
     * the same arguments, so only the method value decides what the server does.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<WeChatBinds>> fetchUcDetail(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<MyPhysiqueEntity>> fetchMyPhysique(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Shares its path and payload type with saveTodayCateringSetting and
     * updateTodayCateringSettingX, so which setting operation runs is decided only by the method
     * string passed in.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringSettingUpdateEntity>> updateTodayCateringSetting(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * With the raw BaseEntity type no payload class reaches the converter, so callers can rely
     * only on the wrapper's own fields and the payload stays untyped.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity> fetchUcVoid(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ScalesUsersList>> fetchBusinessY(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The payload is a boxed Boolean. Unboxing it into a primitive boolean throws
     * NullPointerException when the value is null, so a null check has to come first.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> checkBusinessFlag(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * fetchBusinessK2, K3 and K4 declare the same path and ResultStatus payload as this method.
     * They are separate Java methods only, and equal arguments produce the same HTTP request.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ResultStatus>> fetchBusinessK(@Field("biz_data") String bizData, @Field("method") String method);

    @GET
    Call<WXUserEntity> fetchWxUser(@Url String url);

    /**
     * fetchBusinessVoid, postBusinessAction and the postBusinessVoid variants are all
     * raw-BaseEntity POSTs to the same path, so any of them sends the same request for the same
     * arguments.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> fetchBusinessVoid(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * activity/gateway.do is a different URL from the business and uc paths. A method string
     * posted here therefore reaches a separate route even if the same string is used elsewhere.
     */
    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity<List<ActivityConfigEntity>>> fetchActivityList(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringCustomResponseEntity>> fetchTodayCateringCustom(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringSettingUpdateEntity>> saveTodayCateringSetting(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<WeChatOverMoney>> fetchBusinessG(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<AppConfigEntity>> fetchBusinessL(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity<SkinExchangeResponseEntity>> fetchActivityN(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<MeasureWordQueryEntity>> fetchBusinessH0(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ScalesList>> fetchBusinessJ(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity<OperateEntity>> fetchActivityG0(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HabitusFoodsEntity>> fetchHabitusFoods(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * JsonElement leaves the payload as an unbound JSON tree, so callers inspect its shape
     * themselves. fetchUcJson further down has the same path and type.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<JsonElement>> fetchUcJsonElement(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The payload is declared as String, so any structure inside it must be parsed by the caller.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<String>> fetchUcString(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<HotTopic>>> fetchBusinessVList(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ExchangeConfigEntity>> fetchBusinessBMeta(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Returning ResponseBody skips the converter, so the whole response, envelope included,
     * arrives as raw bytes. The body can be read only once and must be closed after reading to
     * release the connection.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<ResponseBody> fetchBusinessResponseBody(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Same path and payload type as fetchExpertRadioList2; only the method string separates them.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ExpertRadioEntity>>> fetchExpertRadioList(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> postBusinessAction(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<SolarTermDetail>> fetchBusinessCFC(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Object gives the converter no target class. The payload arrives in whatever generic form the
     * converter builds, and callers must check its type before casting. fetchBusinessObject2 and
     * fetchBusinessObject3 are identical to this method.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Object>> fetchBusinessObject(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ExchangeStatusEntity>> fetchBusinessKOther(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * As with fetchWxUser, the caller supplies the full URL with all its query parameters. The
     * reply is read as WXAccessTokenEntity itself rather than inside a BaseEntity.
     */
    @GET
    Call<WXAccessTokenEntity> fetchWxAccessToken(@Url String url);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> postBusinessVoid(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<GatewayDataEntity>> fetchGatewayData(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<DataRecordEntity>> fetchBusinessI2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardDetailEntity>> fetchBusinessLab(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<String>> fetchBusinessString(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Sends the same request and expects the same response type as fetchUcJsonElement above.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<JsonElement>> fetchUcJson(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ScaleAndUsersInfo>> fetchBusinessP2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<NutritionDetailEntity>> fetchNutritionDetail(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ArticlePage>> fetchBusinessCB(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<DynamicAnswerEntity>> fetchBusinessM0(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity<AwardEntity>> fetchActivityE(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<AskSearchEntity>> fetchBusinessD(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardLikeEntity>> fetchBusinessLB(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringSettingUpdateEntity>> updateTodayCateringSettingX(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardInfoEntity>> fetchBusinessLA(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringHabitusEntity>> fetchTodayCateringHabitus(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * checkBusinessFlag2 through checkBusinessFlag6 match checkBusinessFlag exactly, so each
     * Boolean means whatever the chosen method string's operation answers.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> checkBusinessFlag2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<InfoVoteEntity>> fetchBusinessCE(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<StatusEntity>> fetchBusinessGD(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<SmsLimitEntity>> fetchUcN(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<UcStatusEntity>> fetchUcJ(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The only method that targets partner/gateway.do, and it reads back only the raw wrapper.
     */
    @FormUrlEncoded
    @POST("partner/gateway.do")
    Call<BaseEntity> postPartnerVoid(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CharacterConfig>> fetchBusinessH(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> postBusinessVoid2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Records>> fetchBusinessIA(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Same path and HealthArchive payload as fetchBusinessNE, so equal arguments give equal
     * requests.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthArchive>> fetchBusinessNA(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> checkBusinessFlag3(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthRecommendEntity>> fetchHealthRecommend(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> postBusinessVoid3(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ExpertListItem>>> fetchExpertListI(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<EquitiesDetail>> fetchBusinessEDD(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Although its name resembles fetchBusinessGD, the payload here is SaleRecommend, not
     * StatusEntity, so the two cannot stand in for each other.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<SaleRecommend>> fetchBusinessGD2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<UcResultEntity>> fetchUcR(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> postBusinessVoid4(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<SolarterFoodsYiJi>> fetchSolarterFoods(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity> postActivityVoid(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<BehaviorResultEntity>> fetchBusinessEF(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<WeChatBinds>> fetchUcO(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST
    @Headers("Connection: keep-alive")
    Call<BaseEntity> reportDeviceInfo(@Field("apilevel") int apiLevel, @Field("bdi_imei") String bdiImei, @Field("bdi_bear") String bdiBear, @Field("bdi_loc") String bdiLoc, @Field("bdi_uip") String bdiUip, @Field("resolution") String resolution, @Field("os_version") String osVersion, @Field("brand") String brand, @Field("model") String model, @Field("type") String type, @Field("bdi_mac") String bdiMac, @Field("bdi_imsi") String bdiImsi, @Field("dpi") int dpi, @Field("ua") String ua, @Field("os_id") String osId, @Field("bdi_cid") String bdiCid, @Field("mno") String mno, @Field("info_la") String infoLa, @Field("bssid") String bssid, @Url String url, @Field("dataId") long dataId, @Field("svr") String svr);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> checkBusinessFlag4(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Object>> fetchBusinessObject2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<PredictRecommandEntity>>> fetchBusinessListP(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<PayResult>> fetchBusinessM2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<StepTrailEntityList>> fetchStepTrail(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ResultStatus>> fetchBusinessK2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<UserConfigDataEntity>> fetchBusinessQ0(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ExpertRadioEntity>>> fetchExpertRadioList2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<BasicDataEntity>> fetchBusinessB(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<MethodSummaryList>> fetchMethodSummary(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The payload is declared as the concrete ArrayList rather than List, so the converter is
     * asked for that class, and callers receive a mutable list.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ArrayList<SyncExpertListenEntity>>> fetchSyncExpertListen(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ExpertEntity>>> fetchExpertList(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringResponseEntity>> fetchTodayCateringResponse(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> postBusinessVoid5(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<RecordsList>> fetchBusinessN2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CommonSearchEntity>> searchCommon(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringInfoEntity>> fetchTodayCateringInfo(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<GatewayDetailEntity>> fetchBusinessJ2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ResultStatus>> fetchBusinessK3(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CourseShare>> fetchBusinessFG(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<WeatherInfo>> fetchBusinessS0(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardRecordHistoryEntity>> fetchBusinessLD(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Sends the same form fields as reportDeviceInfo except dataId, with the same URL and null
     * rules. The reply is parsed as a DownloadUrlEntity payload instead of a bare wrapper.
     */
    @FormUrlEncoded
    @POST
    @Headers("Connection: keep-alive")
    Call<BaseEntity<DownloadUrlEntity>> reportDeviceInfoWithHabitus(@Field("apilevel") int apiLevel, @Field("bdi_imei") String bdiImei, @Field("bdi_bear") String bdiBear, @Field("bdi_loc") String bdiLoc, @Field("bdi_uip") String bdiUip, @Field("resolution") String resolution, @Field("os_version") String osVersion, @Field("brand") String brand, @Field("model") String model, @Field("type") String type, @Field("bdi_mac") String bdiMac, @Field("bdi_imsi") String bdiImsi, @Field("dpi") int dpi, @Field("ua") String ua, @Field("os_id") String osId, @Field("bdi_cid") String bdiCid, @Field("mno") String mno, @Field("info_la") String infoLa, @Field("bssid") String bssid, @Url String url, @Field("svr") String svr);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardShareDetailEntity>> fetchBusinessB2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ExpertDescEntity>>> fetchExpertDesc(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CourseItem>> fetchBusinessE(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<DataSummaryEntity>> fetchBusinessJ0(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> checkBusinessFlag5(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Object>> fetchBusinessObject3(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> checkBusinessFlag6(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<HealthyMsgEntityWrapper>>> fetchHealthyMsg(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The only Boolean check routed to uc/gateway.do; every checkBusinessFlag method goes to the
     * business path.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<Boolean>> checkUcFlag(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<MethodResultEntity>> fetchMethodResult(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<PhoneDoctorEntity>> fetchBusinessCD(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * fetchBusinessH, fetchBusinessH0 and this method share one path but parse different payload
     * types. A method string has to be paired with whichever of them matches its reply, or
     * conversion fails or yields empty fields.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<DataDetailEntity>> fetchBusinessH2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<StepCountWeeklyEntityList>> fetchStepCountWeekly(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ResultStatus>> fetchBusinessK4(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> postBusinessVoid6(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthArchive>> fetchBusinessNE(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<LikeStatus>> fetchBusinessIB(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> postBusinessVoid7(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The reply uses BaseCheckUpdateEntity rather than BaseEntity as its envelope. versionCode
     * travels as a String form field, so a numeric code must be turned into text first. A null
     * value is omitted like any other field.
     */
    @FormUrlEncoded
    @POST
    @Headers("Connection: keep-alive")
    Call<BaseCheckUpdateEntity<CheckUpdateEntity>> checkUpdate(@Url String url, @Field("appkey") String appKey, @Field("platform") String platform, @Field("version") String version, @Field("dev") String dev, @Field("versionCode") String versionCode);

    /**
     * As with fetchUcList, the element type ArticleEntity comes from this signature, so the
     * converter builds typed list elements inside the wrapper.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ArticleEntity>>> fetchBusinessCZ(@Field("biz_data") String bizData, @Field("method") String method);
}
