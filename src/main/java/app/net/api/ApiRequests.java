/*
 * Static request helpers that turn typed arguments into calls on the Retrofit ApiService held by
 * MainApplication. Most methods put their fields in a HashMap, serialize it to JSON with Gson,
 * pass that JSON through SecurityUtil.paramEncrypt with the main client's key, and post the result
 * together with a fixed dotted action string that picks the server handler. Asynchronous methods
 * enqueue the call and forward NetCallback.onResult to ResultCallback.onSuccess and onError to
 * onFail. Methods that return a Response call execute() and block the calling thread; most of them
 * return null after an IOException, while refreshToken, queryHotTopicRanking and queryWeather
 * throw it instead. Queries without parameters send either an empty string or an encrypted "{}",
 * and the device report, update check and Wx token calls pass plain arguments with no JSON
 * payload.
 */
package app.net.api;

import android.text.TextUtils;

import app.data.entity.ActivityConfigEntity;
import app.data.entity.AdvertisingEntity;
import app.data.entity.ArticleEntity;
import app.data.entity.AskSearchEntity;
import app.data.entity.AppConfigEntity;
import app.data.entity.AwardEntity;
import app.data.entity.BehaviorResultEntity;
import app.data.entity.CardLikeResultEntity;
import app.data.entity.CardShareEntity;
import app.data.entity.CheckUpdateEntity;
import app.data.entity.DynamicAnswerEntity;
import app.data.entity.HotTopic;
import app.data.entity.MarqueeEntity;
import app.data.entity.MeasureWordQueryEntity;
import app.data.entity.OperateEntity;
import app.data.entity.PredictRecommandEntity;
import app.data.entity.SuggestCardQuestionEntity;
import app.data.entity.UserConfigDataEntity;
import app.data.entity.WeatherInfo;
import app.ad.model.AdImg;
import app.ad.model.DpiList;
import app.download.entity.DownloadUrlEntity;
import app.course.entity.CourseItem;
import app.course.entity.CourseShare;
import app.course.entity.CourseUpdate;
import app.exchange.entity.ActivateExchangeEntity;
import app.exchange.entity.EquitiesDetail;
import app.exchange.entity.HealthCoinHistory;
import app.exchange.entity.OrderInfo;
import app.exchange.entity.PayResult;
import app.exchange.entity.SaleRecommend;
import app.exchange.entity.SkinExchangeResponseEntity;
import app.exchange.entity.StatusEntity;
import app.exchange.entity.WeChatBinds;
import app.exchange.entity.WeChatMoney;
import app.exchange.entity.WeChatMoneyHistory;
import app.exchange.entity.WeChatOverMoney;
import app.healthcard.model.HealthCardEntity;
import app.healthcard.model.HealthCardLikeEntity;
import app.healthcard.model.HealthCardRecordHistoryEntity;
import app.healthcard.model.HealthCardShareDetailEntity;
import app.healthcard.model.HealthCardShareEntity;
import app.health.news.model.ArticlePage;
import app.health.news.model.InfoLikeEntity;
import app.health.news.model.InfoVoteEntity;
import app.health.phonedoctor.entity.PhoneDoctorEntity;
import app.health.solarterm.entity.SolarTermDetail;
import app.like.LikeStatus;
import app.model.CharacterConfig;
import app.model.HealthArchive;
import app.model.LocationEntity;
import app.model.SmsLimitEntity;
import app.net.NetCallback;
import app.net.ResultCallback;
import app.scales.model.Records;
import app.scales.model.RecordsList;
import app.scales.model.ResultStatus;
import app.scales.model.SaveScalesUserRequest;
import app.scales.model.ScaleAndUsersInfo;
import app.scales.model.ScalesList;
import app.scales.model.ScalesRecordsRequest;
import app.scales.model.ScalesRequest;
import app.scales.model.ScalesUpdateRequest;
import app.scales.model.ScalesUserUpdateRequest;
import app.scales.model.ScalesUsersList;
import app.vip.entity.VipConfigEntity;

import com.ralnevex.common.base.entity.BaseCheckUpdateEntity;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.common.wxapi.entity.WXAccessTokenEntity;
import com.ralnevex.common.wxapi.entity.WXUserEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntityList;
import com.ralnevex.main.function.aicards.step.entity.StepTrailEntityList;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.SyncExpertListenEntity;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.main.function.health.huofar.entity.HabitusFoodsEntity;
import com.ralnevex.main.function.health.huofar.entity.HabitusSaveEntity;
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
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.device.SIMUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.security.SecurityUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import base.module.main.app.api.ApiService;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Holds no fields, so everything a request needs (API client, encrypt key, union id, version code
 * and name) is read from MainApplication when each method runs. A key or client replaced there is
 * picked up by the very next call from any method here, with nothing to reset in this class.
 */
public class ApiRequests {

    /**
     * Sends an empty string as the payload, unencrypted, so the advertising handler gets no
     * parameters. The callback is dereferenced in both branches without a check and must not be
     * null.
     */
    public static void queryAdvertising(final ResultCallback<BaseEntity<AdvertisingEntity>> callback) {
        getApi().fetchBusinessB2("", "com.lejane.handler.user.advertising.query").enqueue(new NetCallback<BaseEntity<AdvertisingEntity>>() {

            @Override
            public void onResult(BaseEntity<AdvertisingEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }


    /**
     * Builds the open request from type, an optional idCard and name, and parses the reply as
     * PhoneDoctorEntity. The callback is used unchecked and must be non-null.
     */
    public static void openVipService(int type, String idCard, String name, final ResultCallback<BaseEntity<PhoneDoctorEntity>> callback) {
        Map<String, Object> items = new HashMap<>();
        items.put("type", type);
        // An idCard that is null or empty is left out of the map, so an empty form field never
        // reaches the server. name has no such check and is put even when null.
        if (!TextUtils.isEmpty(idCard)) {
            items.put("idCard", idCard);
        }
        items.put("name", name);
        // Serialization comes first and encryption second; what goes on the wire is the encrypted
        // string, never the plain JSON. The other encrypted methods here repeat the same two
        // steps.
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().openVipService(raw, "com.lejane.handler.user.vipservice.open").enqueue(new NetCallback<BaseEntity<PhoneDoctorEntity>>() {
            @Override
            public void onResult(BaseEntity<PhoneDoctorEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Looks the client up on MainApplication on every call instead of caching it, so each request
     * uses whatever client is set at that moment.
     */
    public static ApiService getApi() {
        return MainApplication.Companion.getApiClient();
    }

    /**
     * 加密处理网络请求
     */
    public static void sendEncryptedRequest(String action, String requestData, final ResultCallback<BaseEntity> callback) {
        // Generic route for callers that build their own JSON and name the action. A null or empty
        // requestData is sent as an empty string rather than encrypted, which matches how the
        // parameterless queries in this class post nothing.
        String raw = "";
        if (!TextUtils.isEmpty(requestData)) {
            raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), requestData);
        }
        getApi().postEncrypted(raw, action).enqueue(new NetCallback<BaseEntity>() {
            @Override
            public void onResult(BaseEntity body) {
                // A null body is dropped silently, so the caller is told neither success nor
                // failure for it. A null callback turns the request into fire-and-forget.
                if (callback != null && body != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    /**
     * Blocking: execute() runs on the calling thread, so this has to be called off the Android
     * main thread. The words go out as a JSON array under the key wordList.
     */
    public static Response<BaseEntity<AskSearchEntity>> searchWords(List<String> deWordList) {
        Map<String, Object> item = new HashMap<>();
        item.put("wordList", deWordList);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<AskSearchEntity>> execute = null;


        // An IOException is printed and swallowed, which leaves execute null. Callers must treat
        // null as a network failure. A non-null Response can still carry an HTTP error status, so
        // its body needs a check as well.
        try {
            execute = getApi().askSearch(raw, "com.lejane.handler.common.ask.search").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return execute;
    }

    /**
     * tradeDie is sent under the key inTradeNo, with platform next to it. The callback is
     * null-checked in both branches, so passing null discards the result.
     */
    public static void queryOrder(long tradeDie, String platform, final ResultCallback<BaseEntity<PayResult>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("inTradeNo", tradeDie);
        item.put("platform", platform);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryOrder(raw, "com.lejane.handler.user.order.query").enqueue(new NetCallback<BaseEntity<PayResult>>() {
            @Override
            public void onResult(BaseEntity<PayResult> body) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    /**
     * Asks the server to send a verification code to phone. pid is a fixed string, and type is
     * carried in the payload as well as being used to choose the action.
     */
    public static void sendSmsCode(final String phone, String type, final ResultCallback<BaseEntity<?>> callback) {
        Map<String, Object> items = new HashMap<>();
        items.put("phone", phone);
        items.put("pid", "5");
        items.put("type", type);
        String data = new Gson().toJson(items).toString();
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);

        String action;
        // A type of "6" routes to the voice-code handler. Any other value, including null, goes to
        // the sms handler. For example, type "1" yields the sms action while the payload still
        // carries type "1".
        if ("6".equals(type)) {
            action = "com.ralnevex.health.user.voice.code.send";
        } else {
            action = "com.ralnevex.health.user.sms.code.send";
        }
        // The call is typed with SmsLimitEntity but the callback is declared with a wildcard, so
        // onSuccess gets a BaseEntity<SmsLimitEntity> that callers cast to read the limit data.
        getApi().sendCode(raw, action).enqueue(new NetCallback<BaseEntity<SmsLimitEntity>>() {
            @Override
            public void onResult(BaseEntity<SmsLimitEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Adds the device clock in milliseconds as uploadDate, so the stamp marks when the upload was
     * built, not when the fix was taken. Latitude and longitude go out as JSON numbers.
     */
    public static void uploadLocation(double latitude, double longitude, final ResultCallback<BaseEntity> callback) {
        Map<String, Object> items = new HashMap<>();
        items.put("latitude", latitude);
        items.put("longitude", longitude);
        items.put("uploadDate", System.currentTimeMillis());

        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        // The reply is typed BaseEntity<Boolean> and handed on to a callback declared with raw
        // BaseEntity.
        getApi().uploadLocation(raw, "com.lejane.handler.user.location").enqueue(new NetCallback<BaseEntity<Boolean>>() {
            @Override
            public void onResult(BaseEntity<Boolean> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }


    /**
     * Sends localCacheTime as timeMillis with the award query. Blocks the calling thread and
     * returns null when execute throws IOException.
     */
    public static Response<BaseEntity<AwardEntity>> queryCoinAwards(long localCacheTime) {
        Map<String, Object> editor = new HashMap<>();
        editor.put("timeMillis", localCacheTime);
        String data = new Gson().toJson(editor);
        String encryptedData = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<AwardEntity>> response = null;
        try {
            response = getApi().queryCoinAward(encryptedData, "com.lejane.act.handler.user.health.coin.award.query").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * An empty map serializes to "{}", and that is encrypted. So unlike the methods that send an
     * empty string, this one posts an encrypted empty object. Blocks, and returns null after an
     * IOException.
     */
    public static Response<BaseEntity<PredictRecommandEntity>> queryRecommendedDynamics() {
        HashMap<String, Object> item = new HashMap<>();
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<PredictRecommandEntity>> response = null;
        try {
            response = getApi().queryPredictRecommend(raw, "com.lejane.handler.user.dynamic.predict.recommand").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询配置，type为1
     */
    public static void queryAppConfig(int versionNum, String phoneBrand, String phoneModel, final ResultCallback<BaseEntity<AppConfigEntity>> callback) {
        // Delegates to requestConfig with type 1. queryConfigOfType2, queryConfigOfType3 and
        // queryConfigOfType5 differ only in that number.
        requestConfig(1, versionNum, phoneBrand, phoneModel, callback);
    }

    /**
     * 查询app激活状态
     */
    public static void queryInitConfig(final ResultCallback<BaseEntity<ActivateExchangeEntity>> callback) {
        // Posts an encrypted "{}" to the activation query handler. The reply is parsed as
        // ActivateExchangeEntity, the same type queryExchangeCodes returns.
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryActivate(raw, "com.lejane.handler.user.app.activate.query").enqueue(new NetCallback<BaseEntity<ActivateExchangeEntity>>() {
            @Override
            public void onResult(BaseEntity<ActivateExchangeEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Shared body behind queryAppConfig and the three queryConfigOfType wrappers. type selects the
     * config set, and the other fields describe the build and device. The callback is used
     * unchecked and must be non-null.
     */
    public static void requestConfig(int type, int versionNum, String phoneBrand, String phoneModel, final ResultCallback<BaseEntity<AppConfigEntity>> callback) {
        Map<String, Object> items = new HashMap<>();
        items.put("type", type);
        items.put("versionNum", versionNum);
        // phoneMarker is always 0 and needJieqiBanner always true here. channel is the main
        // client's union id, the same value queryInitOperate sends as otaKey.
        items.put("phoneMarker", 0);
        items.put("phoneBrand", phoneBrand);
        items.put("phoneModel", phoneModel);
        items.put("channel", MainApplication.Companion.getMainClient().getUnionId());
        items.put("needJieqiBanner", true);
        String data = new Gson().toJson(items).toString();
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryConfig(raw, "com.lejane.handler.common.config").enqueue(new NetCallback<BaseEntity<AppConfigEntity>>() {
            @Override
            public void onResult(BaseEntity<AppConfigEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking fetch of the dpi list with an encrypted "{}" payload.
     */
    public static Response<BaseEntity<DpiList>> queryInitConfigAds() {
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        // The Call is created before the try, so only the IOException from execute is caught and
        // turned into a null return. A runtime exception from either step still reaches the
        // caller.
        Call<BaseEntity<DpiList>> call = getApi().queryDpi(raw, "com.lejane.handler.common.dpi.query");
        Response<BaseEntity<DpiList>> listApiResponse = null;
        try {
            listApiResponse = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return listApiResponse;
    }

    /**
     * Sends the list under dataList. Gson serializes each CourseUpdate from its own fields, so the
     * JSON keys come from that class. The reply is parsed as CourseShare but handed to a raw
     * BaseEntity callback, so callers cast to read it.
     */
    public static void addCoursePractice(ArrayList<CourseUpdate> dataList, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("dataList", dataList);
        String data = new Gson().toJson(items).toString();
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().addCoursePractice(raw, "com.lejane.handler.user.addcoursepractice").enqueue(new NetCallback<BaseEntity<CourseShare>>() {
            @Override
            public void onResult(BaseEntity<CourseShare> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Sends an empty, unencrypted payload. The history comes back as a list of
     * SyncExpertListenEntity, the same element type syncExpertHistory uploads.
     */
    public static void queryExpertHistory(final ResultCallback<BaseEntity> callback) {
        String data = "";
        getApi().queryExpertHistory(data, "com.lejane.handler.user.expranswer.history.query").enqueue(new NetCallback<BaseEntity<ArrayList<SyncExpertListenEntity>>>() {
            @Override
            public void onResult(BaseEntity<ArrayList<SyncExpertListenEntity>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Empty, unencrypted payload. The result is parsed as CourseItem and delivered through a raw
     * BaseEntity callback.
     */
    public static void queryCourses(final ResultCallback<BaseEntity> callback) {
        String data = "";
        getApi().queryCourses(data, "com.lejane.handler.user.querycourses").enqueue(new NetCallback<BaseEntity<CourseItem>>() {
            @Override
            public void onResult(BaseEntity<CourseItem> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Encrypted "{}" payload. The callback may be null, and in that case the response is simply
     * discarded.
     */
    public static void queryHabitusFoods(final ResultCallback<BaseEntity<HabitusFoodsEntity>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryHabitusFood(raw, "com.lejane.handler.user.habitus.food.query").enqueue(new NetCallback<BaseEntity<HabitusFoodsEntity>>() {
            @Override
            public void onResult(BaseEntity<HabitusFoodsEntity> body) {
                // Null-checking here, and in onError below, is what allows callers to pass no
                // callback at all.
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    /**
     * 查询配置，type为3
     */
    public static void queryConfigOfType3(int versionNum, String phoneBrand, String phioneModel, final ResultCallback<BaseEntity<AppConfigEntity>> callback) {
        // Same as queryAppConfig with type 3. The argument spelled phioneModel is passed through
        // as requestConfig's phoneModel.
        requestConfig(3, versionNum, phoneBrand, phioneModel, callback);
    }

    /**
     * Shares the queryHealthRecommend endpoint with queryHeartRateRecommend; only the action
     * differs. This one sends an encrypted "{}" with no measurements. The callback may be null.
     */
    public static void queryRecommendedHabitus(final ResultCallback<BaseEntity<HealthRecommendEntity>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryHealthRecommend(raw, "com.lejane.handler.user.habitus.recommend.query").enqueue(new NetCallback<BaseEntity<HealthRecommendEntity>>() {
            @Override
            public void onResult(BaseEntity<HealthRecommendEntity> body) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }


    /**
     * Reports device details as separate plain arguments, not as an encrypted JSON string. Java
     * matches the arguments to ApiService.reportDevice purely by position, so inserting or
     * reordering one here shifts every later field.
     */
    public static void reportDeviceInfo(String processInfo, final ResultCallback<BaseEntity<DownloadUrlEntity>> callback) {
        String screenSize;
        int[] wh = DeviceUtil.getWH();
        // A result that is null or not exactly two long falls back to "720_1280". Otherwise the
        // first entry goes first, so {1080, 2340} gives "1080_2340".
        if (wh != null && wh.length == 2) {
            screenSize = wh[0] + "_" + wh[1];
        } else {
            screenSize = "720_1280";
        }

        // When no location is known, a fixed city name is sent in its place. The Android id is
        // passed twice, as the second and the fifteenth argument. The version code goes out as a
        // string. The callback must be non-null.
        getApi().reportDevice(
                DeviceUtil.getApiLevel(),
                DeviceUtil.getAndroidId(MainApplication.Companion.getApplication()),
                NetWorkUtils.getNetWorkTypeBaiDu(MainApplication.Companion.getApplication()),
                LocationHelper.Companion.getLocation() == null ? "北京" : LocationHelper.Companion.getLocation().getCity(),
                DeviceUtil.getIpAddress(MainApplication.Companion.getApplication()),
                screenSize,
                DeviceUtil.getVersion(),
                DeviceUtil.getBRAND(),
                DeviceUtil.getMODEL(),
                "app",
                DeviceUtil.getMacNew(MainApplication.Companion.getApplication()),
                SIMUtil.getSubscriberId(),//IMSI
                DeviceUtil.getDensityDpi(),
                DeviceUtil.getUA(),//USER_AGENT
                DeviceUtil.getAndroidId(MainApplication.Companion.getApplication()),
                SIMUtil.getBDI_CID(),//cid
                SIMUtil.getOperatorMNO(),//MNO
                SIMUtil.getBDI_LAC(),//LAC
                DeviceUtil.getConnectedWifiMacAddress(MainApplication.Companion.getApplication()),
                processInfo,
                String.valueOf(MainApplication.Companion.getMainClient().getVersionCode())
        ).enqueue(new NetCallback<BaseEntity<DownloadUrlEntity>>() {
            @Override
            public void onResult(BaseEntity<DownloadUrlEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }


    /**
     * Sends pageIndex and pageSize exactly as given, so the caller decides where page numbering
     * starts. The page is parsed as ArticlePage and delivered through a raw BaseEntity callback.
     */
    public static void queryFavorites(int pageIndex, int pageSize, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("pageIndex", pageIndex);
        items.put("pageSize", pageSize);
        String data = new Gson().toJson(items).toString();
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryFavorites(raw, "com.lejane.handler.user.info.favorite.query").enqueue(new NetCallback<BaseEntity<ArticlePage>>() {
            @Override
            public void onResult(BaseEntity<ArticlePage> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking, with an empty, unencrypted payload. Returns null after an IOException.
     */
    public static Response<BaseEntity<List<DynamicAnswerEntity>>> queryDynamicAnswers() {
        Response<BaseEntity<List<DynamicAnswerEntity>>> response = null;
        try {
            response = getApi().queryDynamicAnswers("", "com.lejane.handler.user.dynamicanswers").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The parameter names differ from the JSON keys: bpm goes out as heartRateValue, spo2 as
     * bloodOxygenValue and baseline as bloodThickValue. All three are doubles, so 72 is written as
     * 72.0. queryHeartRateDynamic sends the same three keys to another action.
     */
    public static void queryHeartRateRecommend(double bpm, double spo2, double baseline, final ResultCallback<BaseEntity<HealthRecommendEntity>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("heartRateValue", bpm);
        items.put("bloodOxygenValue", spo2);
        items.put("bloodThickValue", baseline);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryHealthRecommend(raw, "com.lejane.handler.user.heart.rate.recommend.query").enqueue(new NetCallback<BaseEntity<HealthRecommendEntity>>() {

            @Override
            public void onResult(BaseEntity<HealthRecommendEntity> body) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Sends operate, sortValue and tagId for the answer list, the same operate and sortValue
     * pairing used by several list queries here. The list of ExpertRadioEntity is delivered
     * through a raw BaseEntity callback.
     */
    public static void queryExpertAnswers(Long tagId, String operate, Long sortValue, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("operate", operate);
        items.put("sortValue", sortValue);
        items.put("tagId", tagId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryExpertAnswers(raw, "com.lejane.handler.user.exprinfoanswers").enqueue(new NetCallback<BaseEntity<List<ExpertRadioEntity>>>() {

            @Override
            public void onResult(BaseEntity<List<ExpertRadioEntity>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 判断是否已点赞
     */
    public static void checkVoteStatus(Long k, final ResultCallback<BaseEntity> callback) {
        // The parameter k is sent under infoId. The vote state is parsed as InfoVoteEntity and
        // delivered through a raw BaseEntity callback. voteInfo changes that state through a
        // different action.
        HashMap<String, Object> items = new HashMap<>();
        items.put("infoId", k);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryVoteStatus(raw, "com.lejane.handler.user.isvote").enqueue(new NetCallback<BaseEntity<InfoVoteEntity>>() {
            @Override
            public void onResult(BaseEntity<InfoVoteEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 查询专家医生列表
     */
    public static void queryExpertDoctors(Long tagId, final ResultCallback<BaseEntity> callback) {
        // tagId is the only field. The doctors come back as a list of ExpertDescEntity through a
        // raw BaseEntity callback.
        HashMap<String, Object> items = new HashMap<>();
        items.put("tagId", tagId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryExpertDoctors(raw, "com.lejane.handler.user.exprinfodoctors").enqueue(new NetCallback<BaseEntity<List<ExpertDescEntity>>>() {

            @Override
            public void onResult(BaseEntity<List<ExpertDescEntity>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Only id goes in the payload; type never reaches the server and is used only to choose the
     * handler.
     */
    public static void queryNutritionDetail(int type, long id, final ResultCallback<BaseEntity<NutritionDetailEntity>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("id", id);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        // type 1 picks the food detail action. Any other value, for example 2, picks the cookbook
        // detail action. Both replies parse as NutritionDetailEntity.
        String action = type == 1 ? "com.lejane.handler.user.food.detail.query" : "com.lejane.handler.user.cookbook.detail.query";
        getApi().queryNutritionDetail(raw, action).enqueue(new NetCallback<BaseEntity<NutritionDetailEntity>>() {

            @Override
            public void onResult(BaseEntity<NutritionDetailEntity> body) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    /**
     * 查询节气饮食宜忌
     */
    public static void querySolarTermFoods(final ResultCallback<BaseEntity<SolarterFoodsYiJi>> callback) {
        // Sends an empty, unencrypted payload. The callback is used unchecked and must be
        // non-null.
        String data = "";
        getApi().querySolarTermFoods(data, "com.lejane.handler.common.jieqi.food.query")
                .enqueue(new NetCallback<BaseEntity<SolarterFoodsYiJi>>() {

                    @Override
                    public void onResult(BaseEntity<SolarterFoodsYiJi> body) {
                        callback.onSuccess(body);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        callback.onFail(code, msg);
                    }
                });

    }

    /**
     * 查询VIP服务配置
     */
    public static void queryVipConfig(int type, final ResultCallback<BaseEntity<VipConfigEntity>> callback) {
        // type is the only field. The callback may be null.
        HashMap<String, Object> item = new HashMap<>();
        item.put("type", type);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryVipConfig(raw, "com.lejane.handler.user.vipservice.config.query").enqueue(new NetCallback<BaseEntity<VipConfigEntity>>() {

            @Override
            public void onResult(BaseEntity<VipConfigEntity> body) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    /**
     * Posts an encrypted "{}" to the life habitus handler and parses the reply as
     * MyPhysiqueEntity. The callback must be non-null.
     */
    public static void queryPhysique(final ResultCallback<BaseEntity<MyPhysiqueEntity>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryLifeHabitus(raw, "com.lejane.handler.user.life.habitus").enqueue(new NetCallback<BaseEntity<MyPhysiqueEntity>>() {
            @Override
            public void onResult(BaseEntity<MyPhysiqueEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Unlike most blocking methods here, an IOException is not caught but thrown to the caller. A
     * network failure therefore never shows up as a null return.
     */
    public static Response<BaseEntity<String>> refreshToken(Long uid, String phone, String token) throws IOException {
        Map<String, Object> item = new HashMap<>();
        item.put("uid", uid);
        item.put("phone", phone);
        item.put("token", token);
        String data = new GsonBuilder().disableHtmlEscaping().create().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        return getApi().refreshToken(raw, "com.ralnevex.health.user.token.refresh").execute();
    }

    /**
     * cardId, shareName and greetings make up the share request. The reply is parsed as
     * HealthCardShareEntity, and the callback must be non-null.
     */
    public static void shareHealthCard(String cardId, String shareName, String greetings, final ResultCallback<BaseEntity<HealthCardShareEntity>> callback) {
        Map<String, Object> items = new HashMap<>();
        items.put("cardId", cardId);
        items.put("shareName", shareName);
        items.put("greetings", greetings);

        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().shareHealthCard(raw, "com.lejane.handler.user.healthcard.share").enqueue(new NetCallback<BaseEntity<HealthCardShareEntity>>() {
            @Override
            public void onResult(BaseEntity<HealthCardShareEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Sends the new phone together with the code the user received. The reply is kept as a raw
     * JsonElement, so no fixed shape is assumed. checkPhoneUpdate posts the phone alone to the
     * related check action.
     */
    public static void updatePhone(final String phone, String code, final ResultCallback<BaseEntity<?>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("phone", phone);
        items.put("code", code);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().updatePhone(raw, "com.ralnevex.health.user.phone.update").enqueue(new NetCallback<BaseEntity<JsonElement>>() {
            @Override
            public void onResult(BaseEntity<JsonElement> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Empty, unencrypted payload. The card is parsed as HealthCardEntity, and the callback must be
     * non-null.
     */
    public static void queryHealthCard(final ResultCallback<BaseEntity<HealthCardEntity>> callback) {
        String data = "";
        getApi().queryHealthCard(data, "com.lejane.handler.user.healthcard.query").enqueue(new NetCallback<BaseEntity<HealthCardEntity>>() {
            @Override
            public void onResult(BaseEntity<HealthCardEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * 标记已听
     */
    public static void markAnswerListened(long answerId) {
        // Fire-and-forget: both callbacks below are empty, so a failed mark is neither retried nor
        // reported. The caller gets no signal either way.
        HashMap<String, Object> item = new HashMap<>();
        item.put("answerId", answerId);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().markListened(raw, "com.lejane.handler.user.expranswerlisten").enqueue(new NetCallback<BaseEntity>() {
            @Override
            public void onResult(BaseEntity body) {
            }

            @Override
            public void onError(int code, String msg) {

            }

        });
    }

    /**
     * 查询配置，type为5
     */
    public static void queryConfigOfType5(int versionNum, String phoneBrand, String phoneModel, final ResultCallback<BaseEntity<AppConfigEntity>> callback) {
        // Delegates to requestConfig with type 5.
        requestConfig(5, versionNum, phoneBrand, phoneModel, callback);
    }

    /**
     * 生活习惯选择保存
     */
    public static void saveHabitus(String name, final String disease, final ResultCallback<BaseEntity<Object>> callback) {
        // Wraps a single name in the list form that saveHabitusList expects, building the entry
        // with a fixed value of 100. A null or empty name leaves the list null, and that null is
        // passed on unchanged.
        List<HabitusSaveEntity> habitusItems = null;
        if (!TextUtils.isEmpty(name)) {
            HabitusSaveEntity item = new HabitusSaveEntity(name, 100);
            habitusItems = new ArrayList<>();
            habitusItems.add(item);
        }
        saveHabitusList(habitusItems, disease, callback);
    }

    /**
     * 查询用户数据
     */
    public static void queryData(final ResultCallback<BaseEntity<CharacterConfig>> callback) {
        // Empty, unencrypted payload. The result is parsed as CharacterConfig, and the callback
        // must be non-null.
        String data = "";
        getApi().queryUserData(data, "com.lejane.handler.user.data").enqueue(new NetCallback<BaseEntity<CharacterConfig>>() {

            @Override
            public void onResult(BaseEntity<CharacterConfig> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 生活习惯选择保存
     */
    public static void saveHabitusList(List<HabitusSaveEntity> habitusItems, final String disease, final ResultCallback<BaseEntity<Object>> callback) {
        // habitusItems can be null when this is reached through saveHabitus with an empty name.
        // disease is put as given. Both callbacks are used unchecked, so the callback must be
        // non-null.
        HashMap<String, Object> items = new HashMap<>();
        items.put("habitus", habitusItems);
        items.put("disease", disease);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().saveHabitus(raw, "com.lejane.handler.user.life.savehabitus").enqueue(new NetCallback<BaseEntity<Object>>() {

            @Override
            public void onResult(BaseEntity<Object> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(final int code, final String msg) {
                callback.onFail(code, msg);
            }

        });
    }


    /**
     * Blocking. Like refreshToken and queryWeather, it lets an IOException reach the caller
     * instead of returning null.
     */
    public static Response<BaseEntity<List<HotTopic>>> queryHotTopicRanking() throws IOException {
        return getApi().queryHotTopics("", "com.lejane.handler.common.hottopicranking").execute();
    }


    public static void saveSystemSetting(int language, int characterType, final ResultCallback<BaseEntity<?>> callback) {
        Map<String, Object> items = new HashMap<>();
        // The language argument is sent under the key voice, not language.
        items.put("voice", language);
        // A characterType of -1 leaves that key out of the map. For example, (2, -1) sends only
        // voice 2, while (2, 3) sends both voice 2 and characterType 3.
        if (characterType != -1) {
            items.put("characterType", characterType);
        }
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().saveSystemSetting(raw, "com.lejane.handler.user.system.setting.save").enqueue(new NetCallback<BaseEntity>() {
            @Override
            public void onResult(BaseEntity body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * 检查点赞数
     */
    public static void queryInfoLikeDegree(Long infoId, final ResultCallback<BaseEntity> callback) {
        // infoId is the only field. The like count comes back as InfoLikeEntity through a raw
        // BaseEntity callback.
        HashMap<String, Object> items = new HashMap<>();
        items.put("infoId", infoId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryLikeDegree(raw, "com.lejane.handler.common.infolikedegree").enqueue(new NetCallback<BaseEntity<InfoLikeEntity>>() {
            @Override
            public void onResult(BaseEntity<InfoLikeEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * keywords, pageIndex and pageSize page through the results. searchType is not put in the
     * payload; it only chooses the action.
     */
    public static void searchContent(String key, int pageIndex, int pageSize, int searchType, final ResultCallback<BaseEntity<CommonSearchEntity>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("keywords", key);
        item.put("pageIndex", pageIndex);
        item.put("pageSize", pageSize);
        String data = new Gson().toJson(item);
        String encryptedData = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        String action = null;
        // A searchType of 0 selects the info search action and 1 the expert answer search. Case 1
        // needs no break because the switch ends right after it.
        switch (searchType) {
            case 0:
                action = "com.lejane.handler.common.info.search";
                break;
            case 1:
                action = "com.lejane.handler.common.expranswer.search";
        }
        getApi().search(encryptedData, action).enqueue(new NetCallback<BaseEntity<CommonSearchEntity>>() {

            @Override
            public void onResult(BaseEntity<CommonSearchEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Empty, unencrypted payload. The result is parsed as SolarTermDetail, and the callback must
     * be non-null.
     */
    public static void queryJieqiHealth(final ResultCallback<BaseEntity<SolarTermDetail>> callback) {
        String data = "";
        getApi().queryJieqiHealth(data, "com.lejane.handler.common.jieqi.health").enqueue(new NetCallback<BaseEntity<SolarTermDetail>>() {

            @Override
            public void onResult(BaseEntity<SolarTermDetail> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * behaviorType is the only field. The server's response to the trigger comes back as
     * BehaviorResultEntity.
     */
    public static void triggerBehavior(int behaviorType, final ResultCallback<BaseEntity<BehaviorResultEntity>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("behaviorType", behaviorType);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().triggerBehavior(raw, "com.lejane.handler.user.behavior.trigger").enqueue(new NetCallback<BaseEntity<BehaviorResultEntity>>() {
            @Override
            public void onResult(BaseEntity<BehaviorResultEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    public static void queryCoinMessages(final ResultCallback<BaseEntity<MarqueeEntity>> callback) {
        String data = "";
        // Calls MainApplication's client directly, which is the same object getApi() returns. The
        // payload is an empty, unencrypted string.
        MainApplication.Companion.getApiClient().queryCoinMessages(data, "com.lejane.act.handler.user.health.coin.msg.query").enqueue(new NetCallback<BaseEntity<MarqueeEntity>>() {

            @Override
            public void onResult(BaseEntity<MarqueeEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }


        });
    }

    /**
     * The type argument is sent under the key cardType. The reply is parsed as CardShareEntity.
     */
    public static void shareCard(int type, final ResultCallback<BaseEntity<CardShareEntity>> callback) {
        Map<String, Object> editor = new HashMap<>();
        editor.put("cardType", type);
        String data = new Gson().toJson(editor);
        String examData = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().shareCard(examData, "com.lejane.handler.user.card.share").enqueue(new NetCallback<BaseEntity<CardShareEntity>>() {

            @Override
            public void onResult(BaseEntity<CardShareEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. The string type is the only field. Returns null after an IOException.
     */
    public static Response<BaseEntity<MeasureWordQueryEntity>> queryMeasureWords(String type) {
        Map<String, Object> editor = new HashMap<>();
        editor.put("type", type);
        String data = new Gson().toJson(editor);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<MeasureWordQueryEntity>> response = null;
        try {
            response = getApi().queryMeasureWords(raw, "com.lejane.handler.common.measure.word.query").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * articleId travels as infoId, the key the vote, view and favorite calls also use. The
     * callback may be null.
     */
    public static void shareArticle(long articleId, final ResultCallback<BaseEntity<Boolean>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("infoId", articleId);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().shareArticle(raw, "com.lejane.handler.user.share.article").enqueue(new NetCallback<BaseEntity<Boolean>>() {
            @Override
            public void onResult(BaseEntity<Boolean> body) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    /**
     * Sends methodId and gets one MethodResultEntity back. querySymptomMethods, by contrast, lists
     * methods by subCategoryId.
     */
    public static void queryMethodInfo(long methodId, final ResultCallback<BaseEntity<MethodResultEntity>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("methodId", methodId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryMethodInfo(raw, "com.lejane.handler.common.symptom.method.info.query").enqueue(new NetCallback<BaseEntity<MethodResultEntity>>() {
            @Override
            public void onResult(BaseEntity<MethodResultEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * type is sent as is and key goes under extData. likeFeature builds the same two-field map but
     * puts the string under content.
     */
    public static void askFeature(int type, String key, final ResultCallback<BaseEntity<SuggestCardQuestionEntity>> callback) {
        Map<String, Object> editor = new HashMap<>();
        editor.put("type", type);
        editor.put("extData", key);
        String data = new Gson().toJson(editor);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().askFeature(raw, "com.lejane.handler.user.feature.ask").enqueue(new NetCallback<BaseEntity<SuggestCardQuestionEntity>>() {
            @Override
            public void onResult(BaseEntity<SuggestCardQuestionEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Sends the code to the exchange handler. The callback may be null. queryExchangeCodes reads
     * codes back through a separate action.
     */
    public static void exchangeCode(String code, final ResultCallback<BaseEntity<?>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("code", code);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().exchangeCode(raw, "com.lejane.handler.user.app.code.exchange").enqueue(new NetCallback<BaseEntity>() {
            @Override
            public void onResult(BaseEntity body) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    /**
     * id is sent as subCategoryId. The method summaries come back as MethodSummaryList.
     */
    public static void querySymptomMethods(long id, final ResultCallback<BaseEntity<MethodSummaryList>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("subCategoryId", id);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().querySymptomMethods(raw, "com.lejane.handler.common.symptom.sub.category.method.query").enqueue(new NetCallback<BaseEntity<MethodSummaryList>>() {
            @Override
            public void onResult(BaseEntity<MethodSummaryList> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Does not use the action scheme. The update URL from the main client is the first argument,
     * followed by type, cv, ch, adc and did as plain strings in that order. The reply is wrapped
     * in BaseCheckUpdateEntity, not BaseEntity. Blocks, and returns null after an IOException.
     */
    public static Response<BaseCheckUpdateEntity<CheckUpdateEntity>> fetchCheckUpdate(String type, String cv, String ch, String adc, String did) {
        Call<BaseCheckUpdateEntity<CheckUpdateEntity>> call = getApi().checkUpdate(MainApplication.Companion.getMainClient().getCheckUpdateUrl(), type, cv, ch, adc, did);
        Response<BaseCheckUpdateEntity<CheckUpdateEntity>> listApiResponse = null;
        try {
            listApiResponse = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listApiResponse;
    }

    /**
     * Empty, unencrypted payload. The callback may be null.
     */
    public static void queryExchangeCodes(final ResultCallback<BaseEntity<ActivateExchangeEntity>> callback) {
        String data = "";
        getApi().queryExchangeCodes(data, "com.lejane.handler.user.app.code.exchange.query").enqueue(new NetCallback<BaseEntity<ActivateExchangeEntity>>() {
            @Override
            public void onResult(BaseEntity<ActivateExchangeEntity> body) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    /**
     * operate and sortValue page through the card records. sortValue is a primitive long here, so
     * it is always present in the JSON.
     */
    public static void queryHealthCards(String operate, long sortValue, final ResultCallback<BaseEntity<HealthCardRecordHistoryEntity>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("operate", operate);
        items.put("sortValue", sortValue);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryHealthCards(raw, "com.lejane.handler.user.healthcard.cards.query").enqueue(new NetCallback<BaseEntity<HealthCardRecordHistoryEntity>>() {
            @Override
            public void onResult(BaseEntity<HealthCardRecordHistoryEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Uploads listen history under dataList, in the SyncExpertListenEntity shape that
     * queryExpertHistory returns.
     */
    public static void syncExpertHistory(ArrayList<SyncExpertListenEntity> dataList, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("dataList", dataList);
        String data = new Gson().toJson(items).toString();
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().syncExpertHistory(raw, "com.lejane.handler.user.expranswer.history.sync").enqueue(new NetCallback<BaseEntity<Boolean>>() {
            @Override
            public void onResult(BaseEntity<Boolean> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Same flow as sendEncryptedRequest, but through ApiService.postEncryptedByName. Empty
     * requestData is sent as an empty string, and a null body is dropped without telling the
     * callback.
     */
    public static void sendEncryptedByName(String action, String requestData, final ResultCallback<BaseEntity> callback) {
        String raw = "";
        if (!TextUtils.isEmpty(requestData)) {
            raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), requestData);
        }

        getApi().postEncryptedByName(raw, action).enqueue(new NetCallback<BaseEntity>() {

            @Override
            public void onResult(BaseEntity body) {
                if (callback != null && body != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Paged by pageIndex and pageSize, as queryFavorites is. The history is parsed as
     * HealthCoinHistory.
     */
    public static void queryAccountHistory(int pageIndex, int pageSize, final ResultCallback<BaseEntity<HealthCoinHistory>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("pageIndex", pageIndex);
        items.put("pageSize", pageSize);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryAccountHistory(raw, "com.ralnevex.health.user.accounthistories").enqueue(new NetCallback<BaseEntity<HealthCoinHistory>>() {
            @Override
            public void onResult(BaseEntity<HealthCoinHistory> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Sends infoId and favoriteStatus to the sync handler. deleteFavorites removes entries in bulk
     * through another action.
     */
    public static void syncFavorite(Long infoId, int favoriteStatus, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("infoId", infoId);
        items.put("favoriteStatus", favoriteStatus);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().syncFavorite(raw, "com.lejane.handler.user.info.favorite.sync").enqueue(new NetCallback<BaseEntity>() {

            @Override
            public void onResult(BaseEntity body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. The records go out under records, and the server's RecordsList comes back. Returns
     * null after an IOException.
     */
    public static Response<BaseEntity<RecordsList>> saveScalesRecords(List<ScalesRecordsRequest> records) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("records", records);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<RecordsList>> response = null;
        try {
            response = getApi().saveScalesRecords(raw, "com.lejane.handler.user.scales.record.save").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询配置，type为2
     */
    public static void queryConfigOfType2(int versionNum, String phoneBrand, String phoneModel, final ResultCallback<BaseEntity<AppConfigEntity>> callback) {
        // Delegates to requestConfig with type 2.
        requestConfig(2, versionNum, phoneBrand, phoneModel, callback);
    }

    /**
     * 获取今日营养配餐
     */
    public static void queryTodayNutrition(final ResultCallback<BaseEntity<TodayCateringResponseEntity>> callback) {
        // Encrypted "{}" payload. Today's plan is parsed as TodayCateringResponseEntity.
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryNutrition(raw, "com.lejane.handler.user.nutrition.query").enqueue(new NetCallback<BaseEntity<TodayCateringResponseEntity>>() {
            @Override
            public void onResult(BaseEntity<TodayCateringResponseEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. The users go out under scalesUsers, and ScalesUsersList comes back. Returns null
     * after an IOException.
     */
    public static Response<BaseEntity<ScalesUsersList>> saveScalesUsers(List<SaveScalesUserRequest> scalesUsers) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("scalesUsers", scalesUsers);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<ScalesUsersList>> response = null;
        try {
            response = getApi().saveScalesUsers(raw, "com.lejane.handler.user.scalesuser.save").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Empty, unencrypted payload. A list of ExpertEntity is delivered through a raw BaseEntity
     * callback.
     */
    public static void queryAllExperts(final ResultCallback<BaseEntity> callback) {
        String data = "";
        getApi().queryExperts(data, "com.lejane.handler.user.exprlistdoctors").enqueue(new NetCallback<BaseEntity<List<ExpertEntity>>>() {
            @Override
            public void onResult(BaseEntity<List<ExpertEntity>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }


    /**
     * 获取饮食标签接口
     */
    public static void queryNutritionTags(final ResultCallback<BaseEntity<TodayCateringCustomResponseEntity>> callback) {
        // Encrypted "{}" payload. The tags come back as TodayCateringCustomResponseEntity.
        // updateNutritionTags sends chosen tag ids under userTagList.
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryNutritionTags(raw, "com.lejane.handler.user.nutrition.tag.query").enqueue(new NetCallback<BaseEntity<TodayCateringCustomResponseEntity>>() {
            @Override
            public void onResult(BaseEntity<TodayCateringCustomResponseEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. The scales go out under scales, and ScalesList comes back. Returns null after an
     * IOException.
     */
    public static Response<BaseEntity<ScalesList>> saveScales(List<ScalesRequest> scales) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("scales", scales);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<ScalesList>> response = null;
        try {
            response = getApi().saveScales(raw, "com.lejane.handler.user.scales.save").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void queryArticleList(int channelId, String operate, Long sortValue, int pageSize, final ResultCallback<BaseEntity<List<HealthyMsgEntityWrapper>>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        // channelId is turned into a string before it is put, so 12 goes out as "12" rather than
        // the number 12. queryInfoList uses the same queryArticles call with tagId and the
        // infolist action.
        items.put("channelId", channelId + "");
        items.put("operate", operate);
        items.put("sortValue", sortValue);
        items.put("pageSize", pageSize);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryArticles(raw, "com.lejane.handler.common.article.list").enqueue(new NetCallback<BaseEntity<List<HealthyMsgEntityWrapper>>>() {
            @Override
            public void onResult(BaseEntity<List<HealthyMsgEntityWrapper>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * 饮食标签更新
     */
    public static void updateNutritionTags(List<Long> keyTagList, final ResultCallback<BaseEntity<TodayCateringSettingUpdateEntity>> callback) {
        // keyTagList is sent as userTagList. The reply is TodayCateringSettingUpdateEntity, the
        // type all three nutrition update methods here return.
        Map<String, Object> editor = new HashMap<>();
        editor.put("userTagList", keyTagList);
        String data = new Gson().toJson(editor);
        String encryptedData = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().updateNutritionTags(encryptedData, "com.lejane.handler.user.nutrition.tag.update").enqueue(new NetCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
            @Override
            public void onResult(BaseEntity<TodayCateringSettingUpdateEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. deleteScalesUsers uses the same deleteScalesData call; only the list key and the
     * action tell them apart. Returns null after an IOException.
     */
    public static Response<BaseEntity<ResultStatus>> deleteScalesRecords(List<Long> records) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("records", records);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<ResultStatus>> response = null;
        try {
            response = getApi().deleteScalesData(raw, "com.lejane.handler.user.scales.record.delete").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void queryInfoList(int tagId, String operate, Long sortValue, int pageSize, final ResultCallback<BaseEntity<List<HealthyMsgEntityWrapper>>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        // tagId is converted to a string, so 7 goes out as "7". The reply shape matches
        // queryArticleList because both use queryArticles.
        item.put("tagId", tagId + "");
        item.put("operate", operate);
        item.put("sortValue", sortValue);
        item.put("pageSize", pageSize);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryArticles(raw, "com.lejane.handler.common.infolist").enqueue(new NetCallback<BaseEntity<List<HealthyMsgEntityWrapper>>>() {
            @Override
            public void onResult(BaseEntity<List<HealthyMsgEntityWrapper>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * 获取生活习惯接口
     */
    public static void queryNutritionHabitus(final ResultCallback<BaseEntity<TodayCateringHabitusEntity>> callback) {
        // Encrypted "{}" payload. The habitus options come back as TodayCateringHabitusEntity, and
        // updateNutritionHabitus sends the choice back.
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryNutritionHabitus(raw, "com.lejane.handler.user.nutrition.habitus.query").enqueue(new NetCallback<BaseEntity<TodayCateringHabitusEntity>>() {
            @Override
            public void onResult(BaseEntity<TodayCateringHabitusEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. The ids go under scalesUserIds through deleteScalesData with the scalesuser delete
     * action. Returns null after an IOException.
     */
    public static Response<BaseEntity<ResultStatus>> deleteScalesUsers(List<Long> scalesUserIds) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("scalesUserIds", scalesUserIds);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<ResultStatus>> response = null;
        try {
            response = getApi().deleteScalesData(raw, "com.lejane.handler.user.scalesuser.delete").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void queryWeeklySteps(final ResultCallback<BaseEntity<StepCountWeeklyEntityList>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        // currentDate is the device clock in milliseconds at call time, so the request carries the
        // phone's time, not a date chosen by the caller.
        item.put("currentDate", System.currentTimeMillis());
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().downloadSteps(raw, "com.lejane.handler.user.downloaduserstep").enqueue(new NetCallback<BaseEntity<StepCountWeeklyEntityList>>() {
            @Override
            public void onResult(BaseEntity<StepCountWeeklyEntityList> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * 更新用户生活习惯
     */
    public static void updateNutritionHabitus(List<String> keyHabitusList, final ResultCallback<BaseEntity<TodayCateringSettingUpdateEntity>> callback) {
        // keyHabitusList goes out as userHabitusList. The reply is the shared
        // TodayCateringSettingUpdateEntity.
        Map<String, Object> editor = new HashMap<>();
        editor.put("userHabitusList", keyHabitusList);
        String data = new Gson().toJson(editor);
        String encryptedData = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().updateNutritionHabitus(encryptedData, "com.lejane.handler.user.nutrition.habitus.update").enqueue(new NetCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {

            @Override
            public void onResult(BaseEntity<TodayCateringSettingUpdateEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. The ids go under scalesIds through the dedicated deleteScales call, not
     * deleteScalesData. Returns null after an IOException.
     */
    public static Response<BaseEntity<ResultStatus>> deleteScales(List<Long> scalesIds) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("scalesIds", scalesIds);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<ResultStatus>> response = null;
        try {
            response = getApi().deleteScales(raw, "com.lejane.handler.user.scales.delete").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void queryLocationHistory(final ResultCallback<BaseEntity<StepTrailEntityList>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        // Like queryWeeklySteps, this sends the device clock as currentDate, and the trail comes
        // back as StepTrailEntityList.
        items.put("currentDate", System.currentTimeMillis());
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryLocationHistory(raw, "com.lejane.handler.user.locationhistory").enqueue(new NetCallback<BaseEntity<StepTrailEntityList>>() {
            @Override
            public void onResult(BaseEntity<StepTrailEntityList> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * 获取饮食base信息
     */
    public static void queryNutritionBase(final ResultCallback<BaseEntity<TodayCateringInfoEntity>> callback) {
        // Encrypted "{}" payload. The base info comes back as TodayCateringInfoEntity, the same
        // type updateNutritionBase takes as input.
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryNutritionBase(raw, "com.lejane.handler.user.nutrition.base.query").enqueue(new NetCallback<BaseEntity<TodayCateringInfoEntity>>() {
            @Override
            public void onResult(BaseEntity<TodayCateringInfoEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * pageSize is fixed at 30, and serverUserId picks whose records are listed. sortValue is a
     * String here, while the other list queries pass numbers. Blocks, and returns null after an
     * IOException.
     */
    public static Response<BaseEntity<Records>> queryScalesRecords(String sortValue, String operate, Long serverUserId) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("sortValue", sortValue);
        items.put("operate", operate);
        items.put("pageSize", 30);
        items.put("serverUserId", serverUserId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<Records>> baseEntityApiResponse = null;
        try {
            baseEntityApiResponse = getApi().queryScalesRecords(raw, "com.lejane.handler.user.scales.records.list").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baseEntityApiResponse;
    }

    /**
     * Blocking, with an empty, unencrypted payload. Returns null after an IOException.
     */
    public static Response<BaseEntity<List<ArticleEntity>>> queryTodayArticles() {
        Response<BaseEntity<List<ArticleEntity>>> response = null;
        try {
            response = getApi().queryTodayArticles("", "com.lejane.handler.common.article.today").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * base must not be null, since its getters are called right away.
     */
    public static void updateNutritionBase(TodayCateringInfoEntity base, final ResultCallback<BaseEntity<TodayCateringSettingUpdateEntity>> callback) {
        Map<String, Object> editor = new HashMap<>();
        // Each field is added only when it is non-null, so a partial update sends just what is
        // set. With only height filled in, the JSON holds height alone.
        if (base.getBirthday() != null) {
            editor.put("birthday", base.getBirthday());
        }
        if (base.getSex() != null) {
            editor.put("sex", base.getSex());
        }
        if (base.getHeight() != null) {
            editor.put("height", base.getHeight());
        }
        if (base.getWeight() != null) {
            editor.put("weight", base.getWeight());
        }
        String data = new Gson().toJson(editor);
        String encryptedData = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().updateNutritionBase(encryptedData, "com.lejane.handler.user.nutrition.base.update").enqueue(new NetCallback<BaseEntity<TodayCateringSettingUpdateEntity>>() {
            @Override
            public void onResult(BaseEntity<TodayCateringSettingUpdateEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking, with an empty, unencrypted payload. Returns null after an IOException.
     */
    public static Response<BaseEntity<ScaleAndUsersInfo>> queryScalesInfo() {
        Response<BaseEntity<ScaleAndUsersInfo>> response = null;
        try {
            response = getApi().queryScalesInfo("", "com.lejane.handler.user.scales.info").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void queryManageUserData(int appScene, final ResultCallback<BaseEntity<UserConfigDataEntity>> callback) {
        // Initial capacity 1 fits the single appScene entry.
        HashMap<String, Object> items = new HashMap<>(1);
        items.put("appScene", appScene);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryManageUserData(raw, "com.lejane.handler.manage.user.data").enqueue(new NetCallback<BaseEntity<UserConfigDataEntity>>() {
            @Override
            public void onResult(BaseEntity<UserConfigDataEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Third generic route, through postProtectedAction, with the same rules: an empty request is
     * sent as an empty string, and a null body is dropped.
     */
    public static void sendProtectedAction(String action, String request, final ResultCallback<BaseEntity> callback) {
        String raw = "";
        if (!TextUtils.isEmpty(request)) {
            raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), request);
        }
        getApi().postProtectedAction(raw, action).enqueue(new NetCallback<BaseEntity>() {

            @Override
            public void onResult(BaseEntity body) {
                if (callback != null && body != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * Blocking. The list goes out under updateScalesUsers. Returns null after an IOException.
     */
    public static Response<BaseEntity<ResultStatus>> updateScalesUsers(List<ScalesUserUpdateRequest> updateScalesUsers) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("updateScalesUsers", updateScalesUsers);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<ResultStatus>> response = null;
        try {
            response = getApi().updateScalesUsers(raw, "com.lejane.handler.user.scalesuser.update").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 查询归档信息
     */
    public static void queryArchive(final ResultCallback<BaseEntity<HealthArchive>> callback) {
        // Empty, unencrypted payload. The reply is app.model.HealthArchive, the type updateArchive
        // also returns.
        String data = "";
        getApi().queryArchive(data, "com.lejane.handler.user.queryarchive").enqueue(new NetCallback<BaseEntity<HealthArchive>>() {
            @Override
            public void onResult(BaseEntity<HealthArchive> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * The sale recommendation an activation starts from (PaymentPresenter).
     */
    public static void querySaleRecommend(final ResultCallback<BaseEntity<SaleRecommend>> callback) {
        // Passes an empty, unencrypted payload inline. The callback must be non-null.
        getApi().querySaleRecommend("", "com.lejane.handler.user.sale.recommend.query").enqueue(new NetCallback<BaseEntity<SaleRecommend>>() {
            @Override
            public void onResult(BaseEntity<SaleRecommend> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * 更新app激活信息
     */
    public static void updateActivation(String phone, String code, LocationEntity locationEntity, final ResultCallback<BaseEntity<StatusEntity>> callback) {
        // phone travels as recommendPhone and code as saleCode. Gson writes the LocationEntity
        // from its own fields as a nested object under location.
        Map<String, Object> items = new HashMap<>();
        items.put("recommendPhone", phone);
        items.put("saleCode", code);
        items.put("location", locationEntity);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().updateActivation(raw, "com.lejane.handler.user.app.activate.update").enqueue(new NetCallback<BaseEntity<StatusEntity>>() {
            @Override
            public void onResult(BaseEntity<StatusEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. The list goes out under scalesUpdateList. Returns null after an IOException.
     */
    public static Response<BaseEntity<ResultStatus>> updateScales(List<ScalesUpdateRequest> scalesUpdateList) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("scalesUpdateList", scalesUpdateList);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Response<BaseEntity<ResultStatus>> response = null;
        try {
            response = getApi().updateScales(raw, "com.lejane.handler.user.scales.update").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void queryAnswerExprInfo(long answerId, Long sortValue, final ResultCallback<BaseEntity<List<ExpertRadioEntity>>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        // answerId is always sent; sortValue is added only when non-null, so a null sortValue
        // makes the request carry answerId alone.
        item.put("answerId", answerId);
        if (sortValue != null) {
            item.put("sortValue", sortValue);
        }

        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryAnswerExpertInfo(raw, "com.lejane.handler.user.answer.id.exprinfoanswers").enqueue(new NetCallback<BaseEntity<List<ExpertRadioEntity>>>() {
            @Override
            public void onResult(BaseEntity<List<ExpertRadioEntity>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Posts only the phone to the phone update check action. The reply is kept as a raw
     * JsonElement.
     */
    public static void checkPhoneUpdate(String phone, final ResultCallback<BaseEntity<?>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("phone", phone);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().checkPhoneUpdate(raw, "com.ralnevex.health.user.phone.update.check").enqueue(new NetCallback<BaseEntity<JsonElement>>() {

            @Override
            public void onResult(BaseEntity<JsonElement> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Fourth generic route, through postProtectedRequest, handled the same way as
     * sendProtectedAction.
     */
    public static void sendProtectedRequest(String action, String requestData, final ResultCallback<BaseEntity> callback) {
        String raw = "";
        if (!TextUtils.isEmpty(requestData)) {
            raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), requestData);
        }
        getApi().postProtectedRequest(raw, action).enqueue(new NetCallback<BaseEntity>() {

            @Override
            public void onResult(BaseEntity body) {
                if (callback != null && body != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    public static void bindWxUser(final String openId, final String head, String nick, String country, String city, String sex, final ResultCallback<BaseEntity<WeChatBinds>> callback) {
        // All six profile fields are put as given, with no empty checks. sex is a String here. The
        // reply is parsed as WeChatBinds.
        HashMap<String, Object> item = new HashMap<>();
        item.put("openId", openId);
        item.put("head", head);
        item.put("nick", nick);
        item.put("country", country);
        item.put("city", city);
        item.put("sex", sex);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().bindWxUser(raw, "com.ralnevex.health.user.wx.binduser").enqueue(new NetCallback<BaseEntity<WeChatBinds>>() {
            @Override
            public void onResult(BaseEntity<WeChatBinds> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * 保存归档内容到服务器
     */
    public static void updateArchive(String name, String sex, String birthday, String avatarUrl, health.archive.HealthArchive archive, List<HealthTagEntity> tags, String idCard, String serviceId, final ResultCallback<BaseEntity<HealthArchive>> callback) {
        // The archive parameter is health.archive.HealthArchive, a different class from the
        // app.model.HealthArchive the reply parses into, so the two must not be swapped.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("sex", sex);
        map.put("birthday", birthday);
        // name, sex, birthday and tags are always put. headUrl (taken from avatarUrl), archive,
        // idCard and serviceId are put only when non-empty or non-null.
        if (!TextUtils.isEmpty(avatarUrl)) {
            map.put("headUrl", avatarUrl);
        }
        if (archive != null) {
            map.put("archive", archive);
        }
        map.put("tags", tags);
        if (!TextUtils.isEmpty(idCard)) {
            map.put("idCard", idCard);
        }
        if (!TextUtils.isEmpty(serviceId)) {
            map.put("serviceId", serviceId);
        }
        String data = new Gson().toJson(map);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().updateArchive(raw, "com.lejane.handler.user.updatearchive").enqueue(new NetCallback<BaseEntity<HealthArchive>>() {
            @Override
            public void onResult(BaseEntity<HealthArchive> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(final int code, final String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * key is sent under content, whereas askFeature puts it under extData. The reply is parsed as
     * CardLikeResultEntity.
     */
    public static void likeFeature(int type, String key, final ResultCallback<BaseEntity<CardLikeResultEntity>> callback) {
        Map<String, Object> editor = new HashMap<>();
        editor.put("type", type);
        editor.put("content", key);
        String data = new Gson().toJson(editor);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().likeFeature(raw, "com.lejane.handler.user.feature.like").enqueue(new NetCallback<BaseEntity<CardLikeResultEntity>>() {
            @Override
            public void onResult(BaseEntity<CardLikeResultEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * sortValue is an int here, unlike the Long used by most list queries. operate and sortValue
     * page through the withdraw records.
     */
    public static void queryWithdrawRecords(int sortValue, String operate, final ResultCallback<BaseEntity<List<WeChatMoneyHistory>>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("sortValue", sortValue);
        items.put("operate", operate);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryWithdrawRecords(raw, "com.ralnevex.health.user.wx.withdrawrecord").enqueue(new NetCallback<BaseEntity<List<WeChatMoneyHistory>>>() {


            @Override
            public void onResult(BaseEntity<List<WeChatMoneyHistory>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. Sends the device fields plus a fixed type "1", with osVersion under rom_version.
     * Returns null after an IOException.
     */
    public static Response<BaseEntity<Boolean>> saveDeviceInfo(String imei, String serialNo, String macAddress, String deviceInfo, String phoneModel, String versionNo, String resolution, String osVersion) {
        Response<BaseEntity<Boolean>> response = null;
        HashMap<String, Object> items = new HashMap<>();
        items.put("imei", imei);
        items.put("serialNo", serialNo);
        items.put("macAddress", macAddress);
        items.put("deviceInfo", deviceInfo);
        items.put("phoneModel", phoneModel);
        items.put("versionNo", versionNo);
        items.put("resolution", resolution);
        items.put("rom_version", osVersion);
        items.put("type", "1");
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        try {
            response = getApi().saveDevice(raw, "com.ralnevex.health.common.device.save").execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Fire-and-forget: both callbacks are empty, so the outcome is ignored.
     */
    public static void markInfoViewed(final Long infoId) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("infoId", infoId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().markViewed(raw, "com.lejane.handler.user.infoviews").enqueue(new NetCallback<BaseEntity>() {
            @Override
            public void onResult(BaseEntity body) {
            }

            @Override
            public void onError(int code, String msg) {
            }

        });
    }

    /**
     * Empty, unencrypted payload. The account is parsed as WeChatMoney.
     */
    public static void queryWxAccount(final ResultCallback<BaseEntity<WeChatMoney>> callback) {
        String data = "";
        getApi().queryAccount(data, "com.ralnevex.health.user.account").enqueue(new NetCallback<BaseEntity<WeChatMoney>>() {

            @Override
            public void onResult(BaseEntity<WeChatMoney> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Each map in stepDetailList is serialized as is, so its own keys become the JSON keys inside
     * the steps array.
     */
    public static void uploadSteps(final ArrayList<Map<String, Object>> stepDetailList, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("steps", stepDetailList);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().uploadSteps(raw, "com.lejane.handler.user.uploaduserstep").enqueue(new NetCallback<BaseEntity>() {
            @Override
            public void onResult(BaseEntity body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }


        });
    }

    /**
     * The type argument goes as voteType. checkVoteStatus reads the state back through the isvote
     * action.
     */
    public static void voteInfo(Long infoId, String type, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("infoId", infoId);
        items.put("voteType", type);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().vote(raw, "com.lejane.handler.user.infovote").enqueue(new NetCallback<BaseEntity<Boolean>>() {
            @Override
            public void onResult(BaseEntity<Boolean> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * amount is an Integer, which Gson writes as a JSON number. The reply is parsed as
     * WeChatOverMoney.
     */
    public static void withdrawWx(Integer amount, final ResultCallback<BaseEntity<WeChatOverMoney>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("amount", amount);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().withdraw(raw, "com.ralnevex.health.user.wx.withdraw").enqueue(new NetCallback<BaseEntity<WeChatOverMoney>>() {


            @Override
            public void onResult(BaseEntity<WeChatOverMoney> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Sends the feedback content plus a nested deviceInfoRequest object that carries a fixed type
     * "1".
     */
    public static void uploadSuggestion(String content, String imei, String serialNo, String macAddress, String deviceInfo, String phoneModel, String versionNo, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("content", content);
        JSONObject deviceInfoRequest = new JSONObject();
        // Android's JSONObject.put removes the key when the value is null, so any missing device
        // field simply vanishes from the nested object.
        try {
            deviceInfoRequest.put("type", "1");
            deviceInfoRequest.put("imei", imei);
            deviceInfoRequest.put("serialNo", serialNo);
            deviceInfoRequest.put("macAddress", macAddress);
            deviceInfoRequest.put("deviceInfo", deviceInfo);
            deviceInfoRequest.put("phoneModel", phoneModel);
            deviceInfoRequest.put("versionNo", versionNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Round-tripping through the string turns the JSONObject into a Gson JsonElement. Gson
        // then writes it as a plain nested object instead of serializing the JSONObject's internal
        // fields by reflection.
        items.put("deviceInfoRequest", new Gson().fromJson(deviceInfoRequest.toString(), JsonElement.class));
        String data = new Gson().toJson(items).toString();
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().uploadSuggestion(raw, "com.lejane.handler.user.uploadsuggestion").enqueue(new NetCallback<BaseEntity>() {
            @Override
            public void onResult(BaseEntity body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }


    /**
     * Sends goodId and platform to the order create handler. The callback may be null.
     */
    public static void createOrder(long id, String platform, final ResultCallback<BaseEntity<OrderInfo>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("goodId", id);
        item.put("platform", platform);
        item.put("platform", platform);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().createOrder(raw, "com.lejane.handler.user.order.create").enqueue(new NetCallback<BaseEntity<OrderInfo>>() {
            @Override
            public void onResult(BaseEntity<OrderInfo> body) {
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }

        });
    }

    /**
     * Empty, unencrypted payload. The reply is WeChatBinds, the same type bindWxUser returns.
     */
    public static void queryWxUser(final ResultCallback<BaseEntity<WeChatBinds>> callback) {
        String data = "";
        getApi().queryWxUser(data, "com.ralnevex.health.user.wx.queryuser").enqueue(new NetCallback<BaseEntity<WeChatBinds>>() {

            @Override
            public void onResult(BaseEntity<WeChatBinds> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * likeStatus is fixed at 1, so this method can only set a like. queryVideoLikes reads the
     * status back.
     */
    public static void likeVideoAnswer(long videoId, final ResultCallback<BaseEntity> callback) {
        Map<String, Object> editor = new HashMap<>();
        editor.put("videoAnswerId", videoId);
        editor.put("likeStatus", 1);
        String data = new Gson().toJson(editor);
        String encryptedData = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().likeVideo(encryptedData, "com.lejane.handler.user.video.like.click").enqueue(new NetCallback<BaseEntity>() {
            @Override
            public void onResult(BaseEntity body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Sends both answerIdList and the deleteAll flag. The handler receives them together, so the
     * caller chooses the combination.
     */
    public static void deleteAnswerHistory(ArrayList<Long> answerIds, boolean deleteAll, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("answerIdList", answerIds);
        items.put("deleteAll", deleteAll);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().deleteAnswerHistory(raw, "com.lejane.handler.user.expranswer.history.del").enqueue(new NetCallback<BaseEntity<Boolean>>() {
            @Override
            public void onResult(BaseEntity<Boolean> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking, and an IOException is thrown to the caller. adc is sent under the key county.
     */
    public static Response<BaseEntity<WeatherInfo>> queryWeather(String province, String location, String adc, String cityCode) throws IOException {
        HashMap<String, Object> items = new HashMap<>();
        items.put("province", province);
        items.put("location", location);
        items.put("county", adc);
        items.put("cityCode", cityCode);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        return getApi().queryWeather(raw, "com.lejane.handler.common.weather").execute();
    }

    /**
     * videoAnswerId is the only field. The reply is parsed as LikeStatus.
     */
    public static void queryVideoLikes(long videoId, final ResultCallback<BaseEntity<LikeStatus>> callback) {
        Map<String, Object> editor = new HashMap<>();
        editor.put("videoAnswerId", videoId);
        String data = new Gson().toJson(editor);
        String encryptedData = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryVideoLike(encryptedData, "com.lejane.handler.user.video.like.query").enqueue(new NetCallback<BaseEntity<LikeStatus>>() {
            @Override
            public void onResult(BaseEntity<LikeStatus> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * The id list goes as infoIdList and the flag as delAll. Note that deleteAnswerHistory names
     * its flag deleteAll.
     */
    public static void deleteFavorites(ArrayList<Long> infoId, boolean all, final ResultCallback<BaseEntity> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("infoIdList", infoId);
        items.put("delAll", all);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().deleteFavorites(raw, "com.lejane.handler.user.info.favorite.del").enqueue(new NetCallback<BaseEntity<Boolean>>() {
            @Override
            public void onResult(BaseEntity<Boolean> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * The operator argument is sent under operate. shareId picks the share whose history is paged,
     * and the action targets the v2 history handler.
     */
    public static void queryHealthCardHistory(String operator, long sortValue, long shareId, final ResultCallback<BaseEntity<HealthCardShareDetailEntity>> callback) {
        Map<String, Object> items = new HashMap<>();
        items.put("operate", operator);
        items.put("sortValue", sortValue);
        items.put("shareId", shareId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryHealthCardHistory(raw, "com.lejane.handler.user.healthcard.history.query.v2").enqueue(new NetCallback<BaseEntity<HealthCardShareDetailEntity>>() {
            @Override
            public void onResult(BaseEntity<HealthCardShareDetailEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Same plain-argument device report as reportDeviceInfo, with processTime inserted just before
     * the version code. ApiService.reportDeviceUsage must take it in that position.
     */
    public static void reportDeviceUsage(String processInfo, long processTime, final ResultCallback<BaseEntity> callback) {
        String screenSize;
        int[] wh = DeviceUtil.getWH();
        // Uses the same screen size rule as reportDeviceInfo: {1080, 2340} becomes "1080_2340",
        // and anything else becomes "720_1280".
        if (wh != null && wh.length == 2) {
            screenSize = wh[0] + "_" + wh[1];
        } else {
            screenSize = "720_1280";
        }

        getApi().reportDeviceUsage(
                DeviceUtil.getApiLevel(),
                DeviceUtil.getAndroidId(MainApplication.Companion.getApplication()),
                NetWorkUtils.getNetWorkTypeBaiDu(MainApplication.Companion.getApplication()),
                LocationHelper.Companion.getLocation() == null ? "北京" : LocationHelper.Companion.getLocation().getCity(),
                DeviceUtil.getIpAddress(MainApplication.Companion.getApplication()),
                screenSize,
                DeviceUtil.getVersion(),
                DeviceUtil.getBRAND(),
                DeviceUtil.getMODEL(),
                "app",
                DeviceUtil.getMacNew(MainApplication.Companion.getApplication()),
                SIMUtil.getSubscriberId(),//IMSI
                DeviceUtil.getDensityDpi(),
                DeviceUtil.getUA(),//USER_AGENT
                DeviceUtil.getAndroidId(MainApplication.Companion.getApplication()),
                SIMUtil.getBDI_CID(),//cid
                SIMUtil.getOperatorMNO(),//MNO
                SIMUtil.getBDI_LAC(),//LAC
                DeviceUtil.getConnectedWifiMacAddress(MainApplication.Companion.getApplication()),
                processInfo,
                processTime,
                String.valueOf(MainApplication.Companion.getMainClient().getVersionCode())
        ).enqueue(new NetCallback<BaseEntity>() {
            @Override
            public void onResult(BaseEntity body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Passes appId straight through, with no payload and no encryption. The result is
     * WXAccessTokenEntity itself, not wrapped in BaseEntity.
     */
    public static void fetchWxAccessToken(String appId, final ResultCallback<WXAccessTokenEntity> callback) {
        getApi().fetchWxAccessToken(appId).enqueue(new NetCallback<WXAccessTokenEntity>() {
            @Override
            public void onResult(WXAccessTokenEntity body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }


    /**
     * Empty, unencrypted payload. The callback may be null.
     */
    public static void queryRightsDetail(final ResultCallback<BaseEntity<EquitiesDetail>> callback) {
        String data = "";
        getApi().queryRightsDetail(data, "com.lejane.handler.user.rights.detail").enqueue(
                new NetCallback<BaseEntity<EquitiesDetail>>() {
                    @Override
                    public void onResult(BaseEntity<EquitiesDetail> body) {
                        if (callback != null) {
                            callback.onSuccess(body);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onFail(code, msg);
                        }
                    }

                }
        );
    }

    /**
     * Passes token straight through. WXUserEntity is delivered unwrapped, not inside a BaseEntity.
     */
    public static void fetchWxUser(String token, final ResultCallback<WXUserEntity> callback) {
        getApi().fetchWxUser(token).enqueue(new NetCallback<WXUserEntity>() {

            @Override
            public void onResult(WXUserEntity body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Calls MainApplication's client directly, which is the same object getApi() returns. id goes
     * out as awardId.
     */
    public static void exchangeAward(long id, final ResultCallback<BaseEntity<SkinExchangeResponseEntity>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("awardId", id);
        String data = new Gson().toJson(items);
        String encryptedData = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        MainApplication.Companion.getApiClient().exchangeAward(encryptedData, "com.lejane.act.handler.exchange.award").enqueue(new NetCallback<BaseEntity<SkinExchangeResponseEntity>>() {
            @Override
            public void onResult(BaseEntity<SkinExchangeResponseEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Encrypted "{}" payload. The reply body is a plain String.
     */
    public static void queryGitState(final ResultCallback<BaseEntity<String>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryGitState(raw, "com.lejane.handler.common.gitstate").enqueue(new NetCallback<BaseEntity<String>>() {
            @Override
            public void onResult(BaseEntity<String> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }


    /**
     * Builds two maps: the outer one carries otaKey from the union id, and the inner one holds
     * device fields nested under deviceInfo. The inner imei key is filled with the Android id, and
     * versionNo with the version name, not the version code.
     */
    public static void queryInitOperate(final ResultCallback<BaseEntity<List<OperateEntity>>> callback) {
        HashMap<String, Object> items = new HashMap<>();
        items.put("otaKey", MainApplication.Companion.getMainClient().getUnionId());
        HashMap<String, Object> item = new HashMap<>();
        item.put("type", "1");
        item.put("imei", DeviceUtil.getAndroidId(MainApplication.Companion.getApplication()));
        item.put("serialNo", DeviceUtil.getSerialNumber());
        item.put("macAddress", DeviceUtil.getMacNew(MainApplication.Companion.getApplication()));
        item.put("deviceInfo", DeviceUtil.getDEVICE());
        item.put("phoneModel", DeviceUtil.getMODEL());
        item.put("versionNo", MainApplication.Companion.getMainClient().getVersionName());
        items.put("deviceInfo", item);
        String data = new Gson().toJson(items).toString();
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryInitOperate(raw, "com.lejane.handler.common.init.operate.query").enqueue(new NetCallback<BaseEntity<List<OperateEntity>>>() {

            @Override
            public void onResult(BaseEntity<List<OperateEntity>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }


    /**
     * Sends cardId to the like click handler. requestLikeState reads the state without changing
     * it.
     */
    public static void likeHealthCard(long cardId, final ResultCallback<BaseEntity<HealthCardLikeEntity>> callback) {
        Map<String, Object> items = new HashMap<>();
        items.put("cardId", cardId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().likeHealthCard(raw, "com.lejane.handler.user.healthcard.like.click").enqueue(new NetCallback<BaseEntity<HealthCardLikeEntity>>() {
            @Override
            public void onResult(BaseEntity<HealthCardLikeEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Whether this user has liked health card cardId; unlike likeHealthCard it changes nothing.
     */
    public static void requestLikeState(long cardId, final ResultCallback<BaseEntity<HealthCardLikeEntity>> callback) {
        // Same cardId payload as likeHealthCard; only the action differs.
        Map<String, Object> items = new HashMap<>();
        items.put("cardId", cardId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryHealthCardLike(raw, "com.lejane.handler.user.healthcard.like.query").enqueue(new NetCallback<BaseEntity<HealthCardLikeEntity>>() {
            @Override
            public void onResult(BaseEntity<HealthCardLikeEntity> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }

    /**
     * Empty, unencrypted payload. The configs come back as a list of ActivityConfigEntity.
     */
    public static void queryActivityConfig(final ResultCallback<BaseEntity<List<ActivityConfigEntity>>> callback) {
        String data = "";
        getApi().queryActivityConfig(data, "com.lejane.act.handler.activity.config").enqueue(new NetCallback<BaseEntity<List<ActivityConfigEntity>>>() {


            @Override
            public void onResult(BaseEntity<List<ActivityConfigEntity>> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }


        });
    }

    /**
     * cardId and shareId are strings here, while likeHealthCard takes a long cardId. shareType is
     * an int.
     */
    public static void noticeCardShare(String cardId, String shareId, int shareType, final ResultCallback<BaseEntity<Object>> callback) {
        Map<String, Object> items = new HashMap<>();
        items.put("cardId", cardId);
        items.put("shareId", shareId);
        items.put("shareType", shareType);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().noticeCardShare(raw, "com.lejane.handler.user.healthcard.share.notice").enqueue(new NetCallback<BaseEntity<Object>>() {
            @Override
            public void onResult(BaseEntity<Object> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

    /**
     * Blocking. dpiId is sent as id. Returns null after an IOException.
     */
    public static Response<BaseEntity<AdImg>> queryLaunchAdvertise(long dpiId) {
        Map<String, Object> items = new HashMap<>();
        items.put("id", dpiId);
        String data = new Gson().toJson(items);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        Call<BaseEntity<AdImg>> call = getApi().queryLaunchAdvertise(raw, "com.lejane.handler.common.app.launch.advertise.query");
        Response<BaseEntity<AdImg>> listApiResponse = null;
        try {
            listApiResponse = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listApiResponse;
    }


    /**
     * Sends the same three keys as queryHeartRateRecommend, but to the dynamic action, and the
     * reply is typed as a plain Object.
     */
    public static void queryHeartRateDynamic(double bpm, double spo2, double baseline, final ResultCallback<BaseEntity<Object>> callback) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("heartRateValue", bpm);
        item.put("bloodOxygenValue", spo2);
        item.put("bloodThickValue", baseline);
        String data = new Gson().toJson(item);
        String raw = SecurityUtil.paramEncrypt(MainApplication.Companion.getMainClient().getEncryptKey(), data);
        getApi().queryHeartRateDynamic(raw, "com.lejane.handler.user.dynamic.heart.rate.recommand").enqueue(new NetCallback<BaseEntity<Object>>() {
            @Override
            public void onResult(BaseEntity<Object> body) {
                callback.onSuccess(body);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

        });
    }

}
