/*
 * Refreshes the app's configuration caches from the server on an IntentService worker thread. Each
 * static start helper checks the network, then queues an intent whose action extra onHandleIntent
 * matches to one query method. The query methods check the network again, ask ConfigCache whether
 * a part has expired, and send a request with the cached version plus device brand and model.
 * Replies to requests that use the shared configCallback are saved with ConfigCache.saveConfig,
 * while queryBasicConfig saves asynchronously and reports the outcome as a ConfigSyncEvent.
 * Requests are asynchronous, so their callbacks may run after onHandleIntent has returned.
 */
package com.ralnevex.main.function.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.main.event.ConfigSyncEvent;
import com.ralnevex.main.function.main.event.UMTagsEvent;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPConfigUtils;
import com.ralnevex.utils.sp.SPUtils;

import java.util.List;

import app.net.api.ApiRequests;
import app.assistant.bridge.ConfigCache;
import app.data.entity.ActivityConfigEntity;
import app.data.entity.AppConfigEntity;
import app.data.entity.UserConfigDataEntity;
import app.health.huofar.config.HuofarConfigManager;
import app.net.ResultCallback;

/**
 * APP配置信息同步服务
 *
 */
public class SyncConfigService extends IntentService {

    public SyncConfigService() {
        super("SyncConfigService");
    }

    /**
     * The synchronized start helpers lock on the class, so they never run at the same time;
     * startQueryHealth and startQueryDeptTag take no lock. Without a network nothing is queued,
     * and a failing startService is ignored.
     */
    public synchronized static void startQueryAll(Context mContext) {
        if (NetWorkUtils.isAvailable(mContext)) {
            Intent intent = new Intent(mContext, SyncConfigService.class);
            intent.putExtra("action", "com.ralnevex.main.function.main.service.action.query_all");
            try {
                mContext.startService(intent);
            } catch (Exception e) {
            }
        }
    }

    public synchronized static void startQueryBasic(Context mContext) {
        if (NetWorkUtils.isAvailable(mContext)) {
            Intent intent = new Intent(mContext, SyncConfigService.class);
            intent.putExtra("action", "com.ralnevex.main.function.main.service.action.query_basic");
            try {
                mContext.startService(intent);
            } catch (Exception e) {
            }
        }
    }

    public synchronized static void startQueryTimely(Context mContext) {
        if (NetWorkUtils.isAvailable(mContext)) {
            Intent intent = new Intent(mContext, SyncConfigService.class);
            intent.putExtra("action", "com.ralnevex.main.function.main.service.action.query_timely");
            try {
                mContext.startService(intent);
            } catch (Exception e) {
            }
        }
    }


    public static void startQueryHealth(Context mContext) {
        if (NetWorkUtils.isAvailable(mContext)) {
            Intent intent = new Intent(mContext, SyncConfigService.class);
            intent.putExtra("action", "com.ralnevex.main.function.main.service.action.query_health");
            try {
                mContext.startService(intent);
            } catch (Exception e) {
            }
        }
    }

    public static void startQueryDeptTag(Context mContext) {
        if (NetWorkUtils.isAvailable(mContext)) {
            Intent intent = new Intent(mContext, SyncConfigService.class);
            intent.putExtra("action", "com.ralnevex.main.function.main.service.action.query_deptTag");
            try {
                mContext.startService(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * appScene travels as the app_scene extra; onHandleIntent falls back to 2 if it is missing.
     */
    public synchronized static void startQueryUser(Context mContext, int appScene) {
        if (NetWorkUtils.isAvailable(mContext)) {
            Intent intent = new Intent(mContext, SyncConfigService.class);
            intent.putExtra("action", "com.ralnevex.main.function.main.service.action.query_user");
            intent.putExtra("app_scene", appScene);
            try {
                mContext.startService(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores the URL of the first entry with status 1 and type 1; the break skips any later
     * matches. A failed call, or a reply with no entries, leaves the cache time untouched, so the
     * next queryAllConfigs tries again.
     */
    public final void fetchActivityConfig() {
        if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            ApiRequests.queryActivityConfig(new ResultCallback<BaseEntity<List<ActivityConfigEntity>>>() {
                @Override
                public void onSuccess(BaseEntity<List<ActivityConfigEntity>> result) {
                    if (result != null && result.isSuccess() && result.getResult() != null && result.getResult().size() > 0) {
                        // The time is saved before the scan, so a reply with no matching entry
                        // still counts as a fresh cache, and the old URL stays.
                        SPUtils.putLong("sp_activity_config_cache_time", System.currentTimeMillis());
                        for (ActivityConfigEntity config : result.getResult()) {
                            if (config.getStatus() == 1
                                    &&
                                    config.getType() == 1) {
                                SPConfigUtils.putString("sp_activity_config_coin_url", config.getUrl());

                                break;
                            }
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg) {

                }

            });
        }
    }

    public final void queryAllConfigs() {
        if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            String brand = DeviceUtil.getBRAND();
            String model = DeviceUtil.getMODEL();
            // Each of the three parts is requested only when ConfigCache reports it expired; none
            // depends on another's reply.
            if (ConfigCache.isBasicConfigExpired()) {
                ApiRequests.queryAppConfig(ConfigCache.getBasicVersion(), brand, model, configCallback);
            }
            if (ConfigCache.isDepartmentLabelExpired()) {
                ApiRequests.queryConfigOfType3(ConfigCache.getDepartmentLabelVersion(), brand, model, configCallback);
            }
            if (ConfigCache.isHealthConfigExpired()) {
                ApiRequests.queryConfigOfType5(ConfigCache.getHealthVersion(), brand, model, configCallback);
            }
            HuofarConfigManager.preload();
            // 活动配置缓存超过一天则重新获取
            if (Math.abs(System.currentTimeMillis() - SPUtils.getLong("sp_activity_config_cache_time", 0l)) > 24 * 3600 * 1000) {
                fetchActivityConfig();
            }
        }
    }

    /**
     * Unlike queryAllConfigs, this reports its outcome: ConfigSyncEvent(2) when the server refuses
     * or the call fails, and through ConfigCacheCallback once the async save ends. When the config
     * has not expired or there is no network, no event is posted at all.
     */
    public void queryBasicConfig() {
        if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            if (ConfigCache.isBasicConfigExpired()) {
                String brand = DeviceUtil.getBRAND();
                String model = DeviceUtil.getMODEL();
                ApiRequests.queryAppConfig(ConfigCache.getBasicVersion(), brand, model, new ResultCallback<BaseEntity<AppConfigEntity>>() {
                    @Override
                    public void onSuccess(BaseEntity<AppConfigEntity> result) {
                        if (result.isSuccess()) {
                            ConfigCache.saveConfigAsync(result.getResult(), new ConfigCacheCallback());
                        } else {
                            EventBusUtils.postAsync(new ConfigSyncEvent(2));
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        EventBusUtils.postAsync(new ConfigSyncEvent(2));
                    }

                });
            }
        }
    }

    /**
     * Only preloads; it neither checks the network here nor consults ConfigCache.
     */
    public final void queryTimelyConfig() {
        HuofarConfigManager.preload();
    }

    public final void queryDeptTagConfig() {
        if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            String brand = DeviceUtil.getBRAND();
            String model = DeviceUtil.getMODEL();
            if (ConfigCache.isDepartmentLabelExpired()) {
                ApiRequests.queryConfigOfType3(ConfigCache.getDepartmentLabelVersion(), brand, model, configCallback);
            }
        }
    }

    public final void queryHealthConfig() {
        if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            String brand = DeviceUtil.getBRAND();
            String model = DeviceUtil.getMODEL();
            if (ConfigCache.isHealthConfigExpired()) {
                ApiRequests.queryConfigOfType5(ConfigCache.getHealthVersion(), brand, model, configCallback);
            }
        }
    }

    public final void queryUserConfig(int appScene) {
        if (NetWorkUtils.isAvailable(MainApplication.getApplication())) {
            // Scene 2 asks only when the cached user config has expired; any other scene always
            // asks.
            if (appScene == 2) {
                if (!ConfigCache.isUserConfigExpired()) {
                    return;
                }
            }
            ApiRequests.queryManageUserData(appScene, new ResultCallback<BaseEntity<UserConfigDataEntity>>() {
                @Override
                public void onSuccess(BaseEntity<UserConfigDataEntity> result) {
                    if (result != null && result.getResult() != null) {
                        // Push tags are posted only when managePush is present and reports its
                        // data as ok, but the user config is applied whenever a result exists.
                        if (result.getResult().getManagePush() != null && result.getResult().getManagePush().isDataOk()) {
                            EventBusUtils.postAsync(new UMTagsEvent(result.getResult().getManagePush().getTags()));
                        }
                        ConfigCache.applyUserConfigUpdate(result.getResult());
                    }
                }

                @Override
                public void onFail(int code, String msg) {

                }

            });
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (intent != null) {

            // The action comes from the action string extra, not Intent.getAction; an unknown or
            // missing action does nothing.
            String action = intent.getStringExtra("action");
            if ("com.ralnevex.main.function.main.service.action.query_all".equals(action)) {
                queryAllConfigs();
            } else if ("com.ralnevex.main.function.main.service.action.query_basic".equals(action)) {
                queryBasicConfig();
            } else if ("com.ralnevex.main.function.main.service.action.query_timely".equals(action)) {
                queryTimelyConfig();
            } else if ("com.ralnevex.main.function.main.service.action.query_health".equals(action)) {
                queryHealthConfig();
            } else if ("com.ralnevex.main.function.main.service.action.query_deptTag".equals(action)) {
                queryDeptTagConfig();
            } else if ("com.ralnevex.main.function.main.service.action.query_user".equals(action)) {
                queryUserConfig(intent.getIntExtra("app_scene", 2));
            }
        }
    }

    /**
     * Shared by the version-based queries; it saves synchronously on whichever thread runs the
     * callback, and a failed call or refused reply saves nothing and posts no event.
     */
    public final ResultCallback<BaseEntity<AppConfigEntity>> configCallback = new ResultCallback<BaseEntity<AppConfigEntity>>() {
        @Override
        public void onSuccess(BaseEntity<AppConfigEntity> result) {
            if (result.isSuccess()) {
                ConfigCache.saveConfig(result.getResult());
            }
        }

        @Override
        public void onFail(int code, String msg) {

        }

    };

    /**
     * Turns the async save's outcome into ConfigSyncEvent codes, 1 for success and 2 for failure.
     * Code 2 is also what queryBasicConfig posts when the request fails, so listeners see both
     * cases alike.
     */
    private static class ConfigCacheCallback implements ConfigCache.ConfigCallback {

        @Override
        public void onFailure() {
            EventBusUtils.postAsync(new ConfigSyncEvent(2));
        }

        @Override
        public void onSuccess() {
            EventBusUtils.postAsync(new ConfigSyncEvent(1));
        }

    }

}
