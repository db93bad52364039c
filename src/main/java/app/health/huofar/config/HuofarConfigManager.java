/*
 * Fetches a remote app configuration for the current device brand and model and passes it to
 * ConfigCache, which serves all later reads. The single instance in InstanceHolder starts a
 * request from its constructor. The static getConfig reads the cache, and the static preload asks
 * for a refresh. The loading flag prevents overlapping requests. It is set before the network call
 * and cleared on every outcome: a network failure, an unsuccessful response, or the end of the
 * async save, whether that save succeeds or fails.
 */
package app.health.huofar.config;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.function.health.huofar.entity.HuofarConfigEntity;
import com.ralnevex.utils.device.DeviceUtil;

import app.assistant.bridge.ConfigCache;
import app.data.entity.AppConfigEntity;
import app.net.ResultCallback;
import app.net.api.ApiRequests;

public class HuofarConfigManager {

    // 正在加载中
    public boolean loading = false;


    public HuofarConfigManager() {
        // The first touch of InstanceHolder, through getConfig or preload, constructs the instance
        // and starts a fetch. For example, preload on first use builds the instance, which sets
        // loading to true, and then its own requestIfNeeded sees loading and returns.
        requestConfig();
    }

    public static class InstanceHolder {
        public static final HuofarConfigManager sInstance = new HuofarConfigManager();

        public static HuofarConfigManager getInstance() {
            return sInstance;
        }
    }


    /**
     * 获取配置数据
     */
    public static HuofarConfigEntity getConfig() {
        // Returns whatever ConfigCache currently holds and does not wait for an in-flight fetch.
        return InstanceHolder.getInstance().getCachedConfig();
    }

    public static void preload() {
        InstanceHolder.getInstance().requestIfNeeded();
    }


    /**
     * 获取缓存的配置数据
     */
    public final HuofarConfigEntity getCachedConfig() {

        return ConfigCache.getLifeConfig();

    }

    /**
     * 不在加载中时请求配置数据
     */
    public final void requestIfNeeded() {
        // requestConfig repeats this check, so a direct call to requestConfig is guarded too.
        if (loading) {
            return;
        }
        requestConfig();
    }


    /**
     * 从后台拉取数据
     */
    public final void requestConfig() {
        if (loading) {
            return;
        }
        loading = true;
        final String brand = DeviceUtil.getBRAND();
        final String model = DeviceUtil.getMODEL();
        ApiRequests.queryConfigOfType2(ConfigCache.getRealTimeVersion(), brand, model, new ResultCallback<BaseEntity<AppConfigEntity>>() {
            @Override
            public void onSuccess(BaseEntity<AppConfigEntity> entity) {
                if (entity != null && entity.isSuccess()) {
                    // loading stays true until the save reports back, so no new fetch can start
                    // while a save is in progress.
                    ConfigCache.saveConfigAsync(entity.getResult(),
                            new ConfigCache.ConfigCallback() {
                                @Override
                                public void onFailure() {
                                    loading = false;
                                }

                                @Override
                                public void onSuccess() {
                                    loading = false;
                                }
                            });
                } else {
                    // A null or unsuccessful response clears the flag without touching the cache.
                    loading = false;
                }
            }

            @Override
            public void onFail(int code, String error) {
                loading = false;
            }
        });
    }


}
