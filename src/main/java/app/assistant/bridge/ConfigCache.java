/*
 * Keeps server-pushed app configuration in two layers: an in-memory map with weakly held values,
 * and the preferences store reached through SPConfigUtils. saveConfigResponse unpacks an
 * AppConfigEntity on a thread-pool thread. It writes each field that is present and, for config
 * types 1, 2, 3 and 5, a version number and a next-load time. The expiry and version getters read
 * those keys back, while refreshConfigs and applyUserConfigUpdate clear them and start
 * SyncConfigService queries. Typed getters serve the memory entry when present; otherwise they
 * re-parse the stored string under a shared lock and cache the result in memory only.
 */
package app.assistant.bridge;

import android.text.TextUtils;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.health.huofar.entity.HuofarConfigEntity;
import com.ralnevex.main.function.main.entity.HealthServiceEntity;
import com.ralnevex.main.function.main.event.RefreshBeEvent;
import com.ralnevex.main.function.main.event.UpdateSentenceListEvent;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.file.FileUtils;
import com.ralnevex.utils.sp.SPConfigUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentMap;

import app.data.entity.AppConfigEntity;
import app.data.entity.DeptTagEntity;
import app.data.entity.ExprDeptEntity;
import app.data.entity.ExprTag;
import app.data.entity.ManageBubbleData;
import app.data.entity.ManageConfigVersionData;
import app.data.entity.ManageVipData;
import app.data.entity.SymptomCategory;
import app.data.entity.UserConfigDataEntity;
import app.exchange.entity.GoodAppConfigEntity;
import app.card.bundle.VipServiceCache;
import app.card.bundle.MarqueeManager;
import app.health.huofar.config.HuofarConfigManager;
import app.health.news.model.ChannelListData;
import app.model.BubbleEntity;
import com.orhanobut.logger.Logger;

public class ConfigCache
{
    /**
     * Values are held weakly, so an entry can vanish once nothing else references it. Every getter
     * therefore falls back to the preferences copy rather than treating a memory miss as absent
     * data.
     */
    public static final ConcurrentMap<String, Object> memoryCache;

    /**
     * One shared Gson instance serialises values in putCacheValue and parses them in the getCached
     * family.
     */
    public static final Gson gson;
    /**
     * Guards only the slow path of the getCached family, so concurrent misses on the same key
     * parse the stored JSON once instead of racing.
     */
    public static final Object lock;

    static
    {
        com.google.common.collect.MapMaker mapMaker = new com.google.common.collect.MapMaker();
        mapMaker.weakValues();
        memoryCache = mapMaker.makeMap();
        gson = new Gson();
        lock = new Object();
    }


    /**
     * Reports the outcome of saveConfigAsync. onFailure covers both a rejected config and an
     * exception while saving, and either method may run on a pool thread.
     */
    public interface ConfigCallback
    {
        void onSuccess();
        void onFailure();
    }


    /**
     * Writes through to both layers.
     */
    public static void putCache(String key, Object value)
    {
        putCacheValue(key, value, true);
    }

    /**
     * With sp false only the memory layer changes. The getters use this so a parsed default or
     * asset value is never written back to preferences.
     */
    public static void putCacheValue(String key, Object value, boolean sp)
    {
        // A null value means delete. The memory entry always goes, and the preferences entry goes
        // too when sp is set.
        if(value == null)
        {
            removeCache(key);
            if(sp) SPConfigUtils.remove(key);
            return;
        }
        // Memory is updated before serialising, so a serialisation failure below still leaves the
        // value readable until it is collected.
        memoryCache.put(key, value);

        if(!sp) return;
        try {
            // Strings are stored raw and everything else as Gson JSON. A string read back through
            // getCached must therefore itself be valid JSON for the target type.
            if(value instanceof String) SPConfigUtils.putString(key, (String) value);
            else SPConfigUtils.putString(key, gson.toJson(value));
        }
        catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public static void removeCache(String key)
    {
        memoryCache.remove(key);
    }


    public static void saveConfig(AppConfigEntity config)
    {
        saveConfigAsync(config, null);
    }

    /**
     * Validates before scheduling, so a null config, type or version number fails synchronously on
     * the caller's thread. A valid config is saved asynchronously, and its callback runs later on
     * the pool thread.
     */
    public static void saveConfigAsync(AppConfigEntity config, ConfigCallback callback)
    {
        if(config != null && config.getType() != null && config.getVersionNum() != null)
        {
            ThreadPool.init().execute(() -> saveConfigResponse(config, callback));
            return;
        }
        Logger.e("配置数据异常，不执行保存");
        if(callback != null) callback.onFailure();
    }

    /**
     * Each field is written only when present, so a partial config leaves earlier stored values
     * untouched. If an exception stops the run, writes made before it are kept and onFailure is
     * called instead of onSuccess.
     */
    public static void saveConfigResponse(AppConfigEntity config, ConfigCallback callback)
    {
        try {
            if(!TextUtils.isEmpty(config.getPdPhone()))
                SPConfigUtils.putString("config_pdphone", config.getPdPhone());

            // The server list is de-duplicated in place by tagId before it is cached.
            if(!ListUtils.isEmpty(config.getSubTags()))
            {
                ArrayList<HealthTagEntity> tags = config.getSubTags();
                removeDuplicateTags(tags);
                putCache("config_healthtag", tags);
            }

            if(!ListUtils.isEmpty(config.getHealthRecommendWordList()))
                putCache("config_health_service", new ArrayList<>(config.getHealthRecommendWordList()));
            if(!ListUtils.isEmpty(config.getLifeRecommendWordList()))
                putCache("config_shenghuo_service", new ArrayList<>(config.getLifeRecommendWordList()));
            if(!ListUtils.isEmpty(config.getThirdRecommendWordList()))
                putCache("config_third_service", new ArrayList<>(config.getThirdRecommendWordList()));
            if(!ListUtils.isEmpty(config.getSymptomList()))
                putCache("config_tiaoyang_service_all", new ArrayList<>(config.getSymptomList()));
            if(config.getMGoodAppConfigEntityList() != null)
                putCache("config_good_app", config.getMGoodAppConfigEntityList());

            // Diagnosis tags are rebuilt only when all three source lists are non-empty, because
            // each one is needed to resolve ids into names.
            if(!ListUtils.isEmpty(config.getDeptList())
                    && !ListUtils.isEmpty(config.getTagList())
                    && !ListUtils.isEmpty(config.getDeptTagList()))
            {
                saveDiagnosisTags(config.getDeptList(), config.getTagList(), config.getDeptTagList());
            }

            if(config.getPlayMode() != null)
                SPConfigUtils.putInt("config_expert_playmode", config.getPlayMode());

            if(!TextUtils.isEmpty(config.getServicePhone()))
                SPConfigUtils.putString("config_service_phone", config.getServicePhone());

            if(!TextUtils.isEmpty(config.getWeatherTips()))
                SPConfigUtils.putString("config_weather_tips", config.getWeatherTips());

            if(config.getLifeConfig() != null) saveLifeConfig(config.getLifeConfig());

            if(config.getArticleUpdateSwitch() != null)
                SPConfigUtils.putInt("config_article_update_switch", config.getArticleUpdateSwitch());

            if(config.getChannelAndTagConfig() != null) saveMessageChannel(config.getChannelAndTagConfig());

            if(!ListUtils.isEmpty(config.getSentenceList())) saveSentenceList(config.getSentenceList());
            if(!TextUtils.isEmpty(config.getEndpoint())) MainApplication.Companion.getMainClient().setCode(config.getEndpoint());
            if(!TextUtils.isEmpty(config.getBucket())) MainApplication.Companion.getMainClient().setAccessToken(config.getBucket());

            if(config.getLocalQRCodeOpen() != null) SPConfigUtils.putBoolean("sp_qr_code_photo_status", config.getLocalQRCodeOpen());
            // Unlike the neighbouring fields this one is written on every save, whether or not the
            // config carried it.
            SPConfigUtils.putBoolean("sp_phone_doctor_vip_id_card_status", config.isVipIdCard());

            if(!TextUtils.isEmpty(config.getWxAppSecret())) MainApplication.Companion.getMainClient().setOpenId(config.getWxAppSecret());

            // The marquee is requested exactly once per save whenever either health-coin field is
            // present. It fires here only when the interval is absent, because the block below
            // already requests it after storing a new interval.
            if(config.getHealthCoinAwardSwitch() != null)
            {
                SPConfigUtils.putInt("sp_health_coin_award_switch", config.getHealthCoinAwardSwitch());
                if(config.getHealthCoinMsgInterval() == null) MarqueeManager.instance.requestMarqueeIfNeeded();
            }
            if(config.getHealthCoinMsgInterval() != null)
            {
                SPConfigUtils.putInt("sp_health_coin_marquee_request_duration", config.getHealthCoinMsgInterval());
                MarqueeManager.instance.requestMarqueeIfNeeded();
            }

            // Compares against the previous stored value, with false as the default.
            // RefreshBeEvent is posted only on an actual change, so a first save of true posts and
            // a repeated true does not.
            if(config.getShowGoldBe() != null)
            {
                final boolean oldValue = SPConfigUtils.getBoolean("sp_is_show_gold_be", false);
                SPConfigUtils.putBoolean("sp_is_show_gold_be", config.getShowGoldBe());
                if(oldValue != config.getShowGoldBe()) EventBusUtils.postAsync(new RefreshBeEvent());
            }

            if(!TextUtils.isEmpty(config.getDiseaseUrl()))
                SPConfigUtils.putString("sp_disease_url", config.getDiseaseUrl());

            // Unboxes the type, which saveConfigAsync has already checked for null. Types other
            // than 1, 2, 3 and 5 still save their fields but record no version.
            Integer type = config.getType();
            switch(type)
            {
                case 1:
                    SPConfigUtils.putInt("config_basic_version", config.getVersionNum());
                    // The next load falls at tomorrow's midnight plus a random offset under one
                    // hour. For example, the random value 1,800,000 schedules it for 00:30, which
                    // spreads reloads across devices.
                    SPConfigUtils.putLong("config_basic_next_load_time", TimeUtils.getTomorrowZero() + new Random().nextInt(3600000));
                    SPConfigUtils.putString("sp_config_activate_url", config.getActivateInfoUrl());
                    break;
                case 2:
                    // The real-time config stores a fetch timestamp instead of a next-load time,
                    // so the 36-hour expiry checks below do not apply to it.
                    SPConfigUtils.putLong("cache_timely_config_time", System.currentTimeMillis());
                    SPConfigUtils.putInt("config_real_time_version", config.getVersionNum());
                    putCache("sp_verify_config", config.getQuickLogin());
                    break;
                case 3:
                    SPConfigUtils.putInt("config_department_label_version", config.getVersionNum());
                    SPConfigUtils.putLong("config_department_label_next_load_time", TimeUtils.getTomorrowZero() + new Random().nextInt(3600000));
                    break;
                case 5:
                    SPConfigUtils.putInt("config_health_version", config.getVersionNum());
                    SPConfigUtils.putLong("config_health_next_load_time", TimeUtils.getTomorrowZero() + new Random().nextInt(3600000));
                    break;
            }
            if(callback != null) callback.onSuccess();
        }
        catch(Exception e)
        {
            e.printStackTrace();
            Logger.e(e.getMessage());
            if(callback != null) callback.onFailure();
        }
    }

    /**
     * Removing the next-load times makes the expiry checks read 0 and report expired. Removing the
     * versions makes the version getters return 0. config_user_next_load_time is left in place.
     */
    public static void clearConfigVersions()
    {
        SPConfigUtils.remove("config_basic_version");
        SPConfigUtils.remove("config_real_time_version");
        SPConfigUtils.remove("config_department_label_version");
        SPConfigUtils.remove("config_health_version");
        SPConfigUtils.remove("config_basic_next_load_time");
        SPConfigUtils.remove("config_department_label_next_load_time");
        SPConfigUtils.remove("config_health_next_load_time");
        SPConfigUtils.remove("cache_timely_config_time");
    }

    /**
     * Each listed type has its version (and next-load time, where one exists) removed before its
     * sync query starts. Other numbers are ignored, and the elements are unboxed, so the list must
     * hold no nulls.
     */
    public static void refreshConfigs(ArrayList<Integer> configType)
    {
        for(Integer config : configType)
        {
            if(config == 1)
            {
                SPConfigUtils.remove("config_basic_version");
                SPConfigUtils.remove("config_basic_next_load_time");
                SyncConfigService.startQueryBasic(MainApplication.getApplication());
            }
            if(config == 2)
            {
                SPConfigUtils.remove("config_real_time_version");
                SyncConfigService.startQueryTimely(MainApplication.getApplication());
            }
            if(config == 3)
            {
                SPConfigUtils.remove("config_department_label_version");
                SPConfigUtils.remove("config_department_label_next_load_time");
                SyncConfigService.startQueryDeptTag(MainApplication.getApplication());
            }
            if(config == 5)
            {
                SPConfigUtils.remove("config_health_version");
                SPConfigUtils.remove("config_health_next_load_time");
                SyncConfigService.startQueryHealth(MainApplication.getApplication());
            }
        }
    }


    // Expired once the next load time has passed, or when it lies more than 36 hours ahead
    public static boolean isBasicConfigExpired()
    {
        long curTime = TimeUtils.getCurTimeMills();
        long nextTime = SPConfigUtils.getLong("config_basic_next_load_time", 0L);
        // Example: at 10:00 with a stored next load of tomorrow 00:30, the gap is 14.5 hours, so
        // the config is not expired. A missing key reads 0, which is always in the past.
        return curTime > nextTime || nextTime - curTime > 36 * 3600000L;
    }

    /**
     * Uses the same rule as isBasicConfigExpired, applied to the department-label next-load key.
     */
    public static boolean isDepartmentLabelExpired()
    {
        long curTime = TimeUtils.getCurTimeMills();
        long nextTime = SPConfigUtils.getLong("config_department_label_next_load_time", 0L);
        return curTime > nextTime || nextTime - curTime > 36 * 3600000L;
    }

    /**
     * Uses the same rule again, applied to the health config's next-load key.
     */
    public static boolean isHealthConfigExpired()
    {
        long curTime = TimeUtils.getCurTimeMills();
        long nextTime = SPConfigUtils.getLong("config_health_next_load_time", 0L);
        return curTime > nextTime || nextTime - curTime > 36 * 3600000L;
    }

    /**
     * Has no upper bound. The stored time comes from applyUserConfigUpdate's server interval, and
     * a missing key means expired.
     */
    public static boolean isUserConfigExpired()
    {
        return TimeUtils.getCurTimeMills() > SPConfigUtils.getLong("config_user_next_load_time", 0L);
    }


    public static void saveBubbleList(List<BubbleEntity> bubbles)
    {
        putCache("sp_bubble_list", bubbles);
    }

    /**
     * A channel list or tag list that is null removes that cache key, in memory and in
     * preferences, through putCacheValue.
     */
    public static void saveMessageChannel(ChannelListData config)
    {
        putCache("message_channel_cache", config.getChannels());
        putCache("message_channel_tag_cache", config.getChannelTags());
    }

    /**
     * Flattens department-to-tag links into one HealthTagEntity per tag id, with names looked up
     * by id. Example: dept 7 linked to tags [11, 12], where only 11 appears in the tag list,
     * yields two entries, and the one for 12 has a null tagName.
     */
    public static void saveDiagnosisTags(List<ExprDeptEntity> depts, List<ExprTag> tags, List<DeptTagEntity> deptTags)
    {
        HashMap<Long, String> deptMap = new HashMap<>();
        for(ExprDeptEntity dept : depts) {
            if(dept.getDeptId() != null) deptMap.put(dept.getDeptId(), dept.getDeptName());
        }
        HashMap<Long, String> tagMap = new HashMap<>();
        for(ExprTag tag : tags) {
            if(tag.getTagId() != null) tagMap.put(tag.getTagId(), tag.getTagName());
        }
        ArrayList<HealthTagEntity> list = new ArrayList<>();
        for(DeptTagEntity deptTag : deptTags)
        {
            // Links with no department id or no tag ids contribute nothing.
            if(deptTag.getDeptId() == null || ListUtils.isEmpty(deptTag.getTagIdList())) continue;
            for(Long tagId : deptTag.getTagIdList())
            {
                if(tagId == null) continue;
                HealthTagEntity tag = new HealthTagEntity();
                tag.tagId = tagId;
                tag.tagName = tagMap.get(tagId);
                tag.deptId = String.valueOf(deptTag.getDeptId());
                tag.deptName = deptMap.get(deptTag.getDeptId());
                list.add(tag);
            }
        }
        putCache("config_diagnosistag", list);
    }

    /**
     * Mutates and returns the same list. For each position i it scans from the end down to i+1 and
     * removes later entries whose tagId compares equal with ==. Scanning backwards keeps removals
     * from shifting indices not yet visited. Example: [a(1), b(2), c(1)] becomes [a(1), b(2)].
     */
    public static ArrayList<HealthTagEntity> removeDuplicateTags(ArrayList<HealthTagEntity> tags)
    {
        for(int i = 0; i < tags.size() - 1; i++)
        {
            for(int j = tags.size() - 1; j > i; j--)
            {
                if(tags.get(j).tagId == tags.get(i).tagId) tags.remove(j);
            }
        }
        return tags;
    }

    /**
     * An incomplete life config is ignored, so whatever was stored before stays in place.
     */
    public static void saveLifeConfig(HuofarConfigEntity life)
    {
        if(!life.hasFullData()) return;
        putCache("config_life", life);
    }

    /**
     * The list is stored before the event is posted, so subscribers reading getSentenceList see
     * the new sentences.
     */
    public static void saveSentenceList(List<String> list)
    {
        putCache("sentence_list_cache", list);
        EventBusUtils.postAsync(new UpdateSentenceListEvent());
    }

    /**
     * Each part of the user config is applied only when present and marked valid by isDataOk. A
     * valid part with a null list clears the corresponding cache.
     */
    public static void applyUserConfigUpdate(UserConfigDataEntity data)
    {
        // Example: an interval of 600 seconds makes the user config due again 600,000 ms from now.
        // A zero or missing interval keeps the old due time.
        if(data.getIntervalSecond() != null && data.getIntervalSecond() > 0)
            SPConfigUtils.putLong("config_user_next_load_time", System.currentTimeMillis() + data.getIntervalSecond() * 1000);

        ManageBubbleData bubble = data.getManageBubbleData();
        if(bubble != null && bubble.isDataOk()) {
            if(bubble.getBubbleList() != null) putCache("sp_bubble_list", new ArrayList<>(bubble.getBubbleList()));
            else putCache("sp_bubble_list", null);
        }
        ManageVipData vip = data.getManageVipData();
        if(vip != null && vip.isDataOk()) {
            if(vip.getVipServices() != null) VipServiceCache.INSTANCE.saveVipServices(vip.getVipServices());
            else VipServiceCache.INSTANCE.clearVipServiceCache();
        }
        ManageConfigVersionData version = data.getManageConfigVersion();
        // Any server version that differs from the stored one, including a stored 0 after
        // clearing, triggers the same reset and re-query as refreshConfigs for that type.
        if(version != null && version.isDataOk())
        {
            if(version.getOrdinaryVersion() != null && version.getOrdinaryVersion() != getBasicVersion())
            {
                SPConfigUtils.remove("config_basic_version");
                SPConfigUtils.remove("config_basic_next_load_time");
                SyncConfigService.startQueryBasic(MainApplication.getApplication());
            }
            if(version.getTimelyVersion() != null && version.getTimelyVersion() != getRealTimeVersion())
            {
                SPConfigUtils.remove("config_real_time_version");
                SyncConfigService.startQueryTimely(MainApplication.getApplication());
            }
            if(version.getDeptTagVersion() != null && version.getDeptTagVersion() != getDepartmentLabelVersion())
            {
                SPConfigUtils.remove("config_department_label_version");
                SPConfigUtils.remove("config_department_label_next_load_time");
                SyncConfigService.startQueryDeptTag(MainApplication.getApplication());
            }
            if(version.getNlpActionVersion() != null && version.getNlpActionVersion() != getHealthVersion())
            {
                SPConfigUtils.remove("config_health_version");
                SPConfigUtils.remove("config_health_next_load_time");
                SyncConfigService.startQueryHealth(MainApplication.getApplication());
            }
        }
    }


    /**
     * Reads 0 when no basic config has been saved yet or after its version was cleared.
     */
    public static int getBasicVersion()
    {
        return SPConfigUtils.getInt("config_basic_version", 0);
    }

    public static int getRealTimeVersion()
    {
        return SPConfigUtils.getInt("config_real_time_version", 0);
    }

    public static int getDepartmentLabelVersion()
    {
        return SPConfigUtils.getInt("config_department_label_version", 0);
    }

    public static int getHealthVersion()
    {
        return SPConfigUtils.getInt("config_health_version", 0);
    }

    /**
     * Returns null when neither layer holds a parseable value.
     */
    public static ArrayList<HealthTagEntity> getDiagnosisTags()
    {
        return getCached("config_diagnosistag", new TypeToken<ArrayList<HealthTagEntity>>(){});
    }

    public static ArrayList<HealthTagEntity> getHealthTags()
    {
        return getCached("config_healthtag", new TypeToken<ArrayList<HealthTagEntity>>(){});
    }

    public static ArrayList<HealthServiceEntity> getHealthService()
    {
        return getCached("config_health_service", new TypeToken<ArrayList<HealthServiceEntity>>(){});
    }

    public static ArrayList<HealthServiceEntity> getShenghuoService()
    {
        return getCached("config_shenghuo_service", new TypeToken<ArrayList<HealthServiceEntity>>(){});
    }

    public static ArrayList<HealthServiceEntity> getThirdService()
    {
        return getCached("config_third_service", new TypeToken<ArrayList<HealthServiceEntity>>(){});
    }

    /**
     * Always returns a non-null list, in the order health, then life, then third-party services.
     * Any source that is missing is skipped.
     */
    public static ArrayList<HealthServiceEntity> getAllServices()
    {
        ArrayList<HealthServiceEntity> services = new ArrayList<>();
        ArrayList<HealthServiceEntity> list = getHealthService();
        if(list != null) {
            // getCached returns the cached objects themselves, so this sets the selected flag on
            // the shared in-memory health items.
            for(HealthServiceEntity item : list) item.setSelected(true);
            services.addAll(list);
        }
        ArrayList<HealthServiceEntity> shenghuo = getShenghuoService();
        if(shenghuo != null) services.addAll(shenghuo);
        ArrayList<HealthServiceEntity> third = getThirdService();
        if(third != null) services.addAll(third);
        return services;
    }

    public static ArrayList<SymptomCategory> getTiaoyangServiceAll()
    {
        return getCached("config_tiaoyang_service_all", new TypeToken<ArrayList<SymptomCategory>>(){});
    }

    /**
     * A missing or incomplete life config is replaced by the bundled TimelyConfigLife.json asset,
     * cached in memory only. If reading the asset fails, the logged error leaves the incomplete
     * value or null as the result.
     */
    public static HuofarConfigEntity getLifeConfig()
    {
        HuofarConfigEntity life = getCachedClass("config_life", HuofarConfigEntity.class);
        if(life == null || !life.hasFullData()) {
            removeCache("config_life");
            HuofarConfigManager.preload();
            try {
                String from = FileUtils.readAssetFile(MainApplication.Companion.getApplication(), "TimelyConfigLife.json");
                life = gson.fromJson(from, HuofarConfigEntity.class);
                putCacheValue("config_life", life, false);
            }
            catch(IOException e) {
                Logger.e("TimelyConfigLife.json初始化失败:" + e);
            }
        }
        return life;
    }

    public static GoodAppConfigEntity getGoodApp()
    {
        return getCachedClass("config_good_app", GoodAppConfigEntity.class);
    }

    /**
     * Fewer than six cached bubbles are treated as unusable, and a fixed default set of six is
     * returned instead. That default is not cached.
     */
    public static ArrayList<BubbleEntity> getBubbleList()
    {
        ArrayList<BubbleEntity> list = getCached("sp_bubble_list", new TypeToken<ArrayList<BubbleEntity>>(){});
        if(list == null || list.size() < 6) {
            list = new ArrayList<>();
            list.add(new BubbleEntity(3, "健康百科", "", 1, "主人，请问你想知道什么疾病知识?", 1, 5));
            list.add(new BubbleEntity(0, "名医专家", "", 0, "打开名医专家", 1, 4));
            list.add(new BubbleEntity(1, "心率自测", "", 0, "打开心率自测", 2, 1));
            list.add(new BubbleEntity(6, "饮食调养", "", 0, "打开饮食调养", 3, 22));
            list.add(new BubbleEntity(4, "电话医生", "", 0, "打开电话医生", 4, 8));
            list.add(new BubbleEntity(5, "健康课程", "", 0, "打开健康课程", 5, 2));
        }
        return list;
    }

    /**
     * Returns the stored number, or a built-in default number if none was saved.
     */
    public static String getServicePhone()
    {
        return SPConfigUtils.getString("config_service_phone", "4005550100");
    }

    public static String getPdPhone()
    {
        return SPConfigUtils.getString("config_pdphone", "010-5555 0100");
    }

    public static String getDiseaseUrl()
    {
        return SPConfigUtils.getString("sp_disease_url", "http://disease.example/HQWebServer/body/bodyparts?channel_id=DEMO");
    }

    public static String getActivateUrl()
    {
        return SPConfigUtils.getString("sp_config_activate_url", "");
    }

    /**
     * Stored as a raw JSON string by saveConfigResponse and parsed here on demand. Keys group
     * weather names with '|' and map them to a tip. The inline JSON is used only when no value was
     * ever stored.
     */
    public static Map<String, String> getWeatherTips()
    {
        return getCachedWithDefault("config_weather_tips", new TypeToken<Map<String, String>>(){},
                "{\"多云|晴\": \"今天是个好天气，带我出去走走吧~\", \"雾|阴\": \"今天天气不错，带我出去走走吧~\", " +
                "\"雷阵雨|阵雨|暴雨|大雨|中雨|小雨|雨夹雪|雷阵雨伴有冰雹\": \"今天有雨，外出记得带上雨具哦~\", " +
                "\"浮尘|扬沙|霾\": \"今天空气质量较差，请尽量减少外出活动哦~\", " +
                "\"暴雪|大雪|中雪|小雪 |阵雪\": \"今天有雪，外出记得注意防滑保暖哦~\", " +
                "\"冻雨\": \"今天有冻雨，外出记得注意防滑哦~\", " +
                "\"强沙尘暴|沙尘暴|龙卷风|特大暴雨|大暴雨\": \"今天天气恶劣，请尽量避免外出哦~\"}");
    }

    public static List<String> getSentenceList()
    {
        return getCached("sentence_list_cache", new TypeToken<List<String>>(){});
    }

    /**
     * Enabled for every stored value except 3. The default of 4 counts as enabled.
     */
    public static boolean isExpertPlayModeEnabled()
    {
        return SPConfigUtils.getInt("config_expert_playmode", 4) != 3;
    }

    /**
     * Defaults to on; any stored value other than 1 turns it off.
     */
    public static boolean isArticleUpdateSwitchOn()
    {
        return SPConfigUtils.getInt("config_article_update_switch", 1) == 1;
    }

    public static ArrayList<ChannelListData.Channel> getMessageChannelCache()
    {
        return getCached("message_channel_cache", new TypeToken<ArrayList<ChannelListData.Channel>>(){});
    }

    public static ArrayList<ChannelListData.ChannelWithTags> getMessageChannelTagCache()
    {
        return getCached("message_channel_tag_cache", new TypeToken<ArrayList<ChannelListData.ChannelWithTags>>() {});
    }

    public static boolean isPhoneDoctorVipIdCardStatus()
    {
        return SPConfigUtils.getBoolean("sp_phone_doctor_vip_id_card_status", true);
    }

    public static boolean isHealthCoinAwardSwitchOn()
    {
        return SPConfigUtils.getInt("sp_health_coin_award_switch", 0) == 1;
    }

    /**
     * Returns null when the award switch is off or when the stored interval is 0. Otherwise it
     * returns the stored seconds, which default to 15.
     */
    public static Integer getHealthCoinMarqueeDuration()
    {
        if(!isHealthCoinAwardSwitchOn()) return null;
        int seconds = SPConfigUtils.getInt("sp_health_coin_marquee_request_duration", 15);
        return seconds == 0 ? null : seconds;
    }

    public static String getVerifyConfig()
    {
        return SPConfigUtils.getString("sp_verify_config", null);
    }


    public static <T> T getCached(String key, TypeToken<T> token)
    {
        return getCachedWithDefault(key, token, null);
    }

    /**
     * Checks memory without locking first, then checks again under the lock, so only one thread
     * parses after a miss. A memory hit is accepted only when the stored object's class is a
     * supertype of, or equal to, the token's raw type.
     */
    public static <T> T getCachedWithDefault(String key, TypeToken<T> token, String defValue)
    {
        Object value = memoryCache.get(key);
        if(value != null && value.getClass().isAssignableFrom(token.getRawType())) return (T) value;
        synchronized(lock)
        {
            value = memoryCache.get(key);
            if(value != null && value.getClass().isAssignableFrom(token.getRawType())) return (T) value;
            // Clears any memory entry of a non-matching type before the reload.
            removeCache(key);
            // Falls back to defValue when preferences hold nothing. An empty result returns null
            // without parsing.
            String from = SPConfigUtils.getString(key, defValue);
            if(!TextUtils.isEmpty(from)) try {
                value = gson.fromJson(from, token.getType());
                // Caches in memory only, so a parsed default never becomes a stored preference.
                putCacheValue(key, value, false);
                return (T) value;
            }
            catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        // Reached on an empty stored string or a parse failure. A parse failure has already been
        // logged.
        return null;
    }

    public static <T> T getCachedClass(String key, Class<T> cls)
    {
        return getCachedClassWithDefault(key, cls, null);
    }

    /**
     * Same double-checked read as getCachedWithDefault, but it parses against a plain class
     * instead of a generic TypeToken.
     */
    public static <T> T getCachedClassWithDefault(String key, Class<T> cls, String defValue)
    {
        Object value = memoryCache.get(key);
        if(value != null && value.getClass().isAssignableFrom(cls)) return (T) value;
        synchronized(lock)
        {
            value = memoryCache.get(key);
            if(value != null && value.getClass().isAssignableFrom(cls)) return (T) value;
            removeCache(key);
            String from = SPConfigUtils.getString(key, defValue);
            if(!TextUtils.isEmpty(from)) try {
                value = gson.fromJson(from, cls);
                putCacheValue(key, value, false);
                return (T) value;
            }
            catch (Exception e) {
                Logger.e(e.getMessage());
            }
        }
        return null;
    }
}
