package core.router.service.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * The cross-module service lookup: each interface that one module asks for and another module
 * implements, mapped to its implementation, made once and then shared. A name whose class is not
 * in the build gives null, which every caller checks.
 */
public final class ServiceProvider {
    private static final Map<String, String> IMPLEMENTATIONS = new HashMap<>();
    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    static {
        IMPLEMENTATIONS.put("app.share.WxShareApi", "app.service.impl.WeChatConfigImpl");
        IMPLEMENTATIONS.put("app.ads.AdController", "app.service.impl.AppConfigImpl");
        IMPLEMENTATIONS.put("app.lifecycle.ShareCallbacks", "app.service.impl.ActivityServiceImpl");
        IMPLEMENTATIONS.put("app.config.ConfigStore", "app.service.impl.MessageServiceImpl");
        IMPLEMENTATIONS.put("app.share.SdkLifecycle", "app.bridge.AppBridge");
        IMPLEMENTATIONS.put("app.config.ServiceApi", "app.push.alias.PushTagAliasHandler");
        IMPLEMENTATIONS.put("app.lifecycle.ActivityHook", "app.signin.login.LoginActivityHook");
    }

    private ServiceProvider() {
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object instance = INSTANCES.get(type);
        if (instance == null) {
            String name = IMPLEMENTATIONS.get(type.getName());
            if (name == null) return null;
            try {
                instance = Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
            INSTANCES.put(type, instance);
        }
        return type.cast(instance);
    }

    public static <T> T get(Class<T> type) {
        return getService(type);
    }
}
