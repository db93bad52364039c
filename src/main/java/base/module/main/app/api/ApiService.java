/*
 * Declares the Retrofit endpoints of the app's server. Almost every method posts a form with two
 * fields, biz_data (the request payload) and method (the action name), to a relative gateway path
 * resolved against the Retrofit base URL. These methods differ only in their path and in the type
 * argument that tells Gson how to map the reply's data part. Five methods instead take the target
 * from an @Url argument: the two device reports, checkUpdate and the two WeChat fetches. Every
 * method returns an unexecuted Call that the caller must execute or enqueue once.
 */
package base.module.main.app.api;

import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.SyncExpertListenEntity;
import com.ralnevex.common.wxapi.entity.WXUserEntity;
import com.ralnevex.common.wxapi.entity.WXAccessTokenEntity;
import app.health.news.model.InfoVoteEntity;
import app.health.news.model.InfoLikeEntity;
import app.data.entity.HotTopic;
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntityList;
import app.health.news.model.ArticlePage;
import app.exchange.entity.ActivateExchangeEntity;
import app.download.entity.DownloadUrlEntity;
import app.exchange.entity.PayResult;
import app.scales.model.ScaleAndUsersInfo;
import app.scales.model.ScalesUsersList;
import app.ad.model.AdImg;
import app.ad.model.DpiList;
import app.course.entity.CourseShare;
import app.data.entity.ActivityConfigEntity;
import app.data.entity.AppConfigEntity;
import app.data.entity.AdvertisingEntity;
import app.data.entity.ArticleEntity;
import app.data.entity.AskSearchEntity;
import app.data.entity.AwardEntity;
import app.data.entity.BehaviorResultEntity;
import app.data.entity.CardLikeResultEntity;
import app.data.entity.CardShareEntity;
import app.data.entity.DynamicAnswerEntity;
import app.data.entity.MarqueeEntity;
import app.data.entity.MeasureWordQueryEntity;
import app.data.entity.OperateEntity;
import app.data.entity.PredictRecommandEntity;
import app.data.entity.SuggestCardQuestionEntity;
import app.data.entity.UserConfigDataEntity;
import app.data.entity.WeatherInfo;
import app.exchange.entity.EquitiesDetail;
import app.exchange.entity.HealthCoinHistory;
import app.exchange.entity.SkinExchangeResponseEntity;
import app.exchange.entity.StatusEntity;
import app.exchange.entity.WeChatBinds;
import app.exchange.entity.WeChatMoney;
import app.exchange.entity.WeChatMoneyHistory;
import app.exchange.entity.WeChatOverMoney;
import app.healthcard.model.HealthCardLikeEntity;
import app.healthcard.model.HealthCardRecordHistoryEntity;
import app.healthcard.model.HealthCardShareDetailEntity;
import app.healthcard.model.HealthCardShareEntity;
import app.like.LikeStatus;
import app.model.CharacterConfig;
import app.model.HealthArchive;
import app.model.SmsLimitEntity;
import app.scales.model.Records;
import app.scales.model.RecordsList;
import app.scales.model.ResultStatus;
import app.scales.model.ScalesList;
import com.google.gson.JsonElement;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringCustomResponseEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringHabitusEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringInfoEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringSettingUpdateEntity;
import com.ralnevex.main.function.health.search.entity.CommonSearchEntity;
import com.ralnevex.main.function.health.solarterms.entity.SolarterFoodsYiJi;
import java.util.ArrayList;
import java.util.List;
import okhttp3.ResponseBody;
import app.health.phonedoctor.entity.PhoneDoctorEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import app.course.entity.CourseItem;
import com.ralnevex.main.function.health.huofar.entity.HabitusFoodsEntity;
import app.healthcard.model.HealthCardEntity;
import com.ralnevex.main.function.health.huofar.entity.HealthRecommendEntity;
import app.health.solarterm.entity.SolarTermDetail;
import com.ralnevex.main.function.health.huofar.entity.MyPhysiqueEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodResultEntity;
import com.ralnevex.main.function.health.huofar.entity.TodayCateringResponseEntity;
import com.ralnevex.main.function.health.huofar.entity.NutritionDetailEntity;
import com.ralnevex.main.function.health.huofar.entity.MethodSummaryList;
import app.vip.entity.VipConfigEntity;
import app.data.entity.CheckUpdateEntity;
import com.ralnevex.common.base.entity.BaseCheckUpdateEntity;
import retrofit2.http.Headers;
import app.exchange.entity.OrderInfo;
import app.exchange.entity.SaleRecommend;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The gateway calls that ApiRequests makes, under the names it calls them by. Each posts the form
 * fields biz_data and method to one of the four gateways: actions "com.lejane.handler.*" go to
 * business/, "com.lejane.act.handler.*" to activity/, "com.ralnevex.health.*" to uc/; the
 * pass-through calls of WebRequestPresenter go to the gateway their request type names.
 */
public interface ApiService {

    /**
     * The path annotation alone decides where the form goes; the action string in method does not,
     * so moving a call to another gateway means changing this annotation.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CourseShare>> addCoursePractice(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Gson maps the data part into SuggestCardQuestionEntity. A field the server renames or drops
     * leaves that property at its default value rather than failing the call.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<SuggestCardQuestionEntity>> askFeature(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<AskSearchEntity>> askSearch(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Posted to uc/; both bindWxUser and queryWxUser decode WeChatBinds, so binding and reading
     * share one mapping.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<WeChatBinds>> bindWxUser(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * JsonElement keeps the data part as an unparsed Gson tree, so the caller reads whatever shape
     * the server returns. updatePhone uses the same reply type.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<JsonElement>> checkPhoneUpdate(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * A Boolean data part is decoded as a boxed value; when the reply carries no data it stays
     * null, so check it before unboxing.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> deleteAnswerHistory(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Same reply shape as deleteAnswerHistory: only a true or false comes back, no remaining list.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> deleteFavorites(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * ResultStatus is shared by deleteScales, deleteScalesData, updateScales and
     * updateScalesUsers, so one reply class serves all four.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ResultStatus>> deleteScales(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ResultStatus>> deleteScalesData(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Posted to activity/, unlike exchangeCode, which goes to business/; keep the two paths apart
     * when editing either.
     */
    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity<SkinExchangeResponseEntity>> exchangeAward(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The raw BaseEntity leaves the data part untyped, so callers can read the envelope but get no
     * mapped payload.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> exchangeCode(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<AdvertisingEntity>> fetchBusinessB2(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<SaleRecommend>> querySaleRecommend(@Field("biz_data") String bizData, @Field("method") String method);

    /** The raw reply of an action (AppBridge.getCall: the OSS token request). */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<ResponseBody> fetchBusinessResponseBody(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * likeFeature decodes CardLikeResultEntity, while likeVideo below returns a raw envelope, so
     * only the former gives the caller typed data back.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CardLikeResultEntity>> likeFeature(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Writing and reading a health card's like both decode HealthCardLikeEntity, so one mapping
     * covers both replies.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardLikeEntity>> likeHealthCard(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardLikeEntity>> queryHealthCardLike(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * likeVideo, markListened and markViewed all return the raw envelope; their callers get no
     * typed data back.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> likeVideo(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> markListened(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> markViewed(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * With Object as the type argument, Gson builds maps, lists or primitives from whatever data
     * arrives; callers must cast to what they expect.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Object>> noticeCardShare(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * This is the only method posting to partner/gateway.do. The next three take the same two
     * fields but post to activity/, uc/ and business/ in turn.
     */
    @FormUrlEncoded
    @POST("partner/gateway.do")
    Call<BaseEntity> postEncrypted(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity> postEncryptedByName(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity> postProtectedAction(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * All four pass-through methods share the raw envelope, so the choice among them comes down to
     * the gateway path they post to.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> postProtectedRequest(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * uc/ gateway; WeChatMoney maps the data part, and queryAccountHistory on the same gateway
     * decodes HealthCoinHistory.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<WeChatMoney>> queryAccount(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<HealthCoinHistory>> queryAccountHistory(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The data part is a JSON array. Retrofit passes the full generic type from this signature to
     * Gson, which is how Gson knows the element class of List<ActivityConfigEntity>.
     */
    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity<List<ActivityConfigEntity>>> queryActivityConfig(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * queryArchive and updateArchive both decode HealthArchive, so the query reply and the update
     * reply have the same shape.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthArchive>> queryArchive(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * queryCoinAward and queryCoinMessages both go to activity/, not business/.
     */
    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity<AwardEntity>> queryCoinAward(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("activity/gateway.do")
    Call<BaseEntity<MarqueeEntity>> queryCoinMessages(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<DpiList>> queryDpi(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Another list reply; an empty JSON array gives an empty list, while a missing data part gives
     * null.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<DynamicAnswerEntity>>> queryDynamicAnswers(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * String data: the data part must be a JSON string or primitive that Gson can read as text; an
     * object or array there makes parsing fail.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<String>> queryGitState(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardShareDetailEntity>> queryHealthCardHistory(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardRecordHistoryEntity>> queryHealthCards(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Object reply, like noticeCardShare: the caller receives Gson's generic structures and must
     * pick out the values itself.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Object>> queryHeartRateDynamic(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<OperateEntity>>> queryInitOperate(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<AdImg>> queryLaunchAdvertise(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<UserConfigDataEntity>> queryManageUserData(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<MeasureWordQueryEntity>> queryMeasureWords(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * The three nutrition queries have matching update calls further down. All three updates reply
     * with TodayCateringSettingUpdateEntity rather than the query types.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringInfoEntity>> queryNutritionBase(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringHabitusEntity>> queryNutritionHabitus(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringCustomResponseEntity>> queryNutritionTags(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * queryOrder decodes PayResult while createOrder decodes OrderInfo, so creating and checking
     * an order use different reply classes.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<PayResult>> queryOrder(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<EquitiesDetail>> queryRightsDetail(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Records>> queryScalesRecords(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<SolarterFoodsYiJi>> querySolarTermFoods(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * List reply on business/; the element type ArticleEntity comes from the signature, as with
     * the other list calls.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ArticleEntity>>> queryTodayArticles(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CharacterConfig>> queryUserData(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<LikeStatus>> queryVideoLike(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<WeatherInfo>> queryWeather(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * uc/ gateway with a list reply of WeChatMoneyHistory.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<List<WeChatMoneyHistory>>> queryWithdrawRecords(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<WeChatBinds>> queryWxUser(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * String data on uc/; a non-string data part fails parsing here, as with queryGitState.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<String>> refreshToken(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST
    Call<BaseEntity> reportDeviceUsage(@Field("apilevel") int apilevel,
            @Field("bdi_imei") String bdi_imei,
            @Field("bdi_bear") String bdi_bear,
            @Field("bdi_loc") String bdi_loc,
            @Field("bdi_uip") String bdi_uip,
            @Field("resolution") String resolution,
            @Field("os_version") String os_version,
            @Field("brand") String brand,
            @Field("model") String model,
            @Field("type") String type,
            @Field("bdi_mac") String bdi_mac,
            @Field("bdi_imsi") String bdi_imsi,
            @Field("dpi") int dpi,
            @Field("ua") String ua,
            @Field("os_id") String os_id,
            @Field("bdi_cid") String bdi_cid,
            @Field("mno") String mno,
            @Field("info_la") String info_la,
            @Field("bssid") String bssid,
            @Url String url,
            @Field("process_time") long processTime,
            @Field("svr") String svr);

    /**
     * Posted to uc/ with a Boolean reply; check for null before unboxing, as with the other
     * Boolean calls.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<Boolean>> saveDevice(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Object reply: the data part reaches the caller as Gson's generic structures.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Object>> saveHabitus(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * saveScales replies with ScalesList and saveScalesRecords with RecordsList, unlike the delete
     * and update calls of the same group, which reply with ResultStatus.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ScalesList>> saveScales(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<RecordsList>> saveScalesRecords(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Raw envelope; the caller gets no typed data from the reply.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> saveSystemSetting(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CommonSearchEntity>> search(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Posted to uc/ and decoded into SmsLimitEntity.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<SmsLimitEntity>> sendCode(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * shareArticle has a Boolean reply, while shareCard and shareHealthCard decode their own
     * entity types.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> shareArticle(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CardShareEntity>> shareCard(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardShareEntity>> shareHealthCard(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Boolean reply; syncFavorite below returns only the raw envelope.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> syncExpertHistory(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> syncFavorite(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<BehaviorResultEntity>> triggerBehavior(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * StatusEntity reply, decoded like the other typed business/ calls.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<StatusEntity>> updateActivation(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthArchive>> updateArchive(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * All three nutrition updates decode the same TodayCateringSettingUpdateEntity, whichever
     * setting the action changes.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringSettingUpdateEntity>> updateNutritionBase(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringSettingUpdateEntity>> updateNutritionHabitus(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringSettingUpdateEntity>> updateNutritionTags(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Paired with checkPhoneUpdate: both go to uc/ and both leave the data part as a JsonElement.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<JsonElement>> updatePhone(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ResultStatus>> updateScales(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ResultStatus>> updateScalesUsers(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Boolean reply; uploadSteps and uploadSuggestion below return the raw envelope instead.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> uploadLocation(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> uploadSteps(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity> uploadSuggestion(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<Boolean>> vote(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Posted to uc/, like queryAccount and queryWithdrawRecords.
     */
    @FormUrlEncoded
    @POST("uc/gateway.do")
    Call<BaseEntity<WeChatOverMoney>> withdraw(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * queryActivate and queryExchangeCodes decode the same ActivateExchangeEntity; only the action
     * in method tells them apart on the server.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ActivateExchangeEntity>> queryActivate(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * saveScalesUsers decodes ScalesUsersList, while updateScalesUsers replies with ResultStatus.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ScalesUsersList>> saveScalesUsers(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ScaleAndUsersInfo>> queryScalesInfo(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * OrderInfo reply; the status of the order is read back through queryOrder, which decodes
     * PayResult.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<OrderInfo>> createOrder(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ActivateExchangeEntity>> queryExchangeCodes(@Field("biz_data") String bizData, @Field("method") String method);

    /** The device report goes to the URL given (the app's download URL), not to a gateway. */
    @FormUrlEncoded
    @POST
    Call<BaseEntity<DownloadUrlEntity>> reportDevice(@Field("apilevel") int apilevel,
            @Field("bdi_imei") String bdi_imei,
            @Field("bdi_bear") String bdi_bear,
            @Field("bdi_loc") String bdi_loc,
            @Field("bdi_uip") String bdi_uip,
            @Field("resolution") String resolution,
            @Field("os_version") String os_version,
            @Field("brand") String brand,
            @Field("model") String model,
            @Field("type") String type,
            @Field("bdi_mac") String bdi_mac,
            @Field("bdi_imsi") String bdi_imsi,
            @Field("dpi") int dpi,
            @Field("ua") String ua,
            @Field("os_id") String os_id,
            @Field("bdi_cid") String bdi_cid,
            @Field("mno") String mno,
            @Field("info_la") String info_la,
            @Field("bssid") String bssid,
            @Url String url,
            @Field("svr") String svr);

    /**
     * ArticlePage reply, decoded like the other typed business/ calls.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ArticlePage>> queryFavorites(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<StepCountWeeklyEntityList>> downloadSteps(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<StepTrailEntityList>> queryLocationHistory(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<InfoLikeEntity>> queryLikeDegree(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<InfoVoteEntity>> queryVoteStatus(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * List reply of HotTopic elements, typed from the signature.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<HotTopic>>> queryHotTopics(@Field("biz_data") String bizData, @Field("method") String method);

    /** WeChat's own OAuth endpoints, by absolute URL; the replies are not gateway envelopes. */
    @GET
    Call<WXAccessTokenEntity> fetchWxAccessToken(@Url String url);

    @GET
    Call<WXUserEntity> fetchWxUser(@Url String url);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<AppConfigEntity>> queryConfig(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * Declared with ArrayList rather than List. Gson builds an ArrayList for this type, and
     * callers receive the concrete class.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<ArrayList<SyncExpertListenEntity>>> queryExpertHistory(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<PredictRecommandEntity>> queryPredictRecommend(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * List of ExpertEntity; an empty array gives an empty list.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ExpertEntity>>> queryExperts(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * PhoneDoctorEntity reply on business/.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<PhoneDoctorEntity>> openVipService(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * queryAnswerExpertInfo and queryExpertAnswers both decode lists of ExpertRadioEntity, so
     * their replies need the same element mapping.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ExpertRadioEntity>>> queryAnswerExpertInfo(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<HealthyMsgEntityWrapper>>> queryArticles(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<CourseItem>> queryCourses(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ExpertRadioEntity>>> queryExpertAnswers(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * List of ExpertDescEntity, distinct from the ExpertRadioEntity lists above.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<List<ExpertDescEntity>>> queryExpertDoctors(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HabitusFoodsEntity>> queryHabitusFood(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthCardEntity>> queryHealthCard(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<HealthRecommendEntity>> queryHealthRecommend(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<SolarTermDetail>> queryJieqiHealth(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<MyPhysiqueEntity>> queryLifeHabitus(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<MethodResultEntity>> queryMethodInfo(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<TodayCateringResponseEntity>> queryNutrition(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<NutritionDetailEntity>> queryNutritionDetail(@Field("biz_data") String bizData, @Field("method") String method);

    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<MethodSummaryList>> querySymptomMethods(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * VipConfigEntity holds an optional greenCrossData object; a reply without it leaves that
     * field null.
     */
    @FormUrlEncoded
    @POST("business/gateway.do")
    Call<BaseEntity<VipConfigEntity>> queryVipConfig(@Field("biz_data") String bizData, @Field("method") String method);

    /**
     * All six values go as form fields to the caller's URL. versionCode is a String here, so the
     * caller formats the number. The static header adds Connection: keep-alive, and the reply uses
     * BaseCheckUpdateEntity rather than BaseEntity.
     */
    @FormUrlEncoded
    @POST
    @Headers("Connection: keep-alive")
    Call<BaseCheckUpdateEntity<CheckUpdateEntity>> checkUpdate(@Url String url, @Field("appkey") String appKey, @Field("platform") String platform, @Field("version") String version, @Field("dev") String dev, @Field("versionCode") String versionCode);
}
