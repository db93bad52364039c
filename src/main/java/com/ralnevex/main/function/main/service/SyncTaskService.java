package com.ralnevex.main.function.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.function.aicards.course.service.ExerCourseService;
import com.ralnevex.main.function.main.event.StartDailyReminderEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.sp.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.assistant.bridge.PhysiqueCache;
import app.card.bundle.FeedManager;
import app.card.bundle.WeatherHelper;
import app.data.entity.ArticleEntity;
import app.data.entity.DynamicAnswerEntity;
import app.data.entity.HotTopic;
import app.data.entity.PredictRecommandEntity;
import app.data.entity.WeatherInfo;
import app.net.api.ApiRequests;
import retrofit2.Response;

/**
 * Background fetches for the main screen, one action per intent, run one after another: retry of
 * the pending course practice uploads, the day's articles, dynamic answers and recommendations
 * into the feed store, the physique-test feed, and the morning/evening daily reminder (posted as a
 * StartDailyReminderEvent). Each fetch is made at most once a day.
 */
public class SyncTaskService extends IntentService {

    public static final String ACTION_RETRY = "action_retry";
    private static final String PREFIX = "com.safety.act.function.main.service.action.";
    public static final String ACTION_QUERY_ARTICLE = PREFIX + "query_Article";
    public static final String ACTION_QUERY_DYNAMIC_ANSWERS = PREFIX + "query_DynamicAnswers";
    public static final String ACTION_QUERY_RECOMMENDED_ATTENTION = PREFIX + "query_recommended_attention";
    public static final String ACTION_FIRST_PHYSIQUE_TEST = PREFIX + "frist_professional_physique_test";
    public static final String ACTION_CHECK_DAILY_REMINDER = PREFIX + "check_daily_reminder";
    public static final String ACTION_SYNC_PHYSIQUE_PROGRESS = PREFIX + "sync_physique_progress";
    private static final String EXTRA_PROGRESS = "progress";

    public SyncTaskService() {
        super("SyncTaskService");
    }

    public static void startTasks(Context context, String... actions) {
        for (String action : actions) {
            start(context, new Intent(context, SyncTaskService.class).setAction(action));
        }
    }

    /**
     * The physique test was left at progress percent: the feed offers to continue it.
     */
    public static void syncPhysiqueProgress(Context context, int progress) {
        start(context, new Intent(context, SyncTaskService.class)
                .setAction(ACTION_SYNC_PHYSIQUE_PROGRESS).putExtra(EXTRA_PROGRESS, progress));
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        try {
            switch (intent.getAction()) {
                case ACTION_RETRY:
                    ExerCourseService.restoreAndStart(this);
                    break;
                case ACTION_QUERY_ARTICLE:
                    queryArticles();
                    break;
                case ACTION_QUERY_DYNAMIC_ANSWERS:
                    queryDynamicAnswers();
                    break;
                case ACTION_QUERY_RECOMMENDED_ATTENTION:
                    queryRecommendedAttention();
                    break;
                case ACTION_FIRST_PHYSIQUE_TEST:
                    if (PhysiqueCache.getInstance().getCachedEntity() == null
                            && SPUtils.getString("huofar_physique_test_progress_cache", null) == null) {
                        FeedManager.addFirstPhysiqueTestFeed();
                    }
                    break;
                case ACTION_SYNC_PHYSIQUE_PROGRESS:
                    FeedManager.addContinuePhysiqueTestFeed(intent.getIntExtra(EXTRA_PROGRESS, 0));
                    break;
                case ACTION_CHECK_DAILY_REMINDER:
                    checkDailyReminder();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String today() {
        return TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
    }

    private static boolean doneToday(String key) {
        return TextUtils.equals(today(), SPUtils.getString(key, null));
    }

    private static <T> T resultOf(Response<BaseEntity<T>> response) {
        if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
            return response.body().getResult();
        }
        return null;
    }

    private void queryArticles() {
        if (doneToday("update_article_time")) {
            return;
        }
        Response<BaseEntity<List<ArticleEntity>>> response = ApiRequests.queryTodayArticles();
        if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
            FeedManager.saveGroup6Feeds(response.body().getResult());
            SPUtils.putString("update_article_time", today());
        }
    }

    private void queryDynamicAnswers() {
        if (doneToday("sp_last_load_dynamic_answers_time")) {
            return;
        }
        Response<BaseEntity<List<DynamicAnswerEntity>>> response = ApiRequests.queryDynamicAnswers();
        if (response != null && response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
            FeedManager.saveDynamicAnswerFeeds(response.body().getResult());
            SPUtils.putString("sp_last_load_dynamic_answers_time", today());
        }
    }

    private void queryRecommendedAttention() {
        if (doneToday("update_recommended_attention_time")) {
            return;
        }
        PredictRecommandEntity result = resultOf(ApiRequests.queryRecommendedDynamics());
        if (result != null) {
            FeedManager.saveInfoFeeds(result.getInfoDataList(), result.getVideoDataList());
            SPUtils.putString("update_recommended_attention_time", today());
        }
    }

    /**
     * Mornings (6 to 12) bring the weather where the user is and the hot topics, evenings (from
     * 18) the hot topics; each once a day. Without a location the morning reminder waits: the main
     * screen checks again when one arrives.
     */
    private void checkDailyReminder() throws java.io.IOException {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int showType;
        String key;
        if (hour >= 6 && hour < 12) {
            showType = 1;
            key = "sp_daily_reminder_morning_date";
        } else if (hour >= 18) {
            showType = 2;
            key = "sp_daily_reminder_evening_date";
        } else {
            return;
        }
        if (doneToday(key)) {
            return;
        }
        if (showType == 1) {
            AMapLocation location = LocationHelper.getLocation();
            if (location == null) {
                return;
            }
            WeatherInfo weather = resultOf(ApiRequests.queryWeather(location.getProvince(), location.getCity(),
                    location.getAdCode(), location.getCityCode()));
            if (weather == null) {
                return;
            }
            WeatherHelper.setWeatherData(weather);
        }
        List<HotTopic> topics = resultOf(ApiRequests.queryHotTopicRanking());
        if (topics == null || topics.isEmpty()) {
            return;
        }
        SPUtils.putString(key, today());
        EventBusUtils.postAsync(new StartDailyReminderEvent(new ArrayList<Object>(topics), showType));
    }
}
