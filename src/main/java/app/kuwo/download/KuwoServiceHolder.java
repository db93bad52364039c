/*
 * Creates one ConfigService from the factory's Retrofit instance and caches it. getKuwoService
 * returns null until initKuwoService has run.
 */
package app.kuwo.download;

import app.http.HttpClientFactory;
import app.net.api2.ConfigService;

public class KuwoServiceHolder {
    public static ConfigService kuwoService;

    public static ConfigService getKuwoService() {
        return kuwoService;
    }

    public static void initKuwoService(HttpClientFactory factory) {
        // Later calls keep the first service and ignore their factory.
        if (kuwoService == null) {
            kuwoService = factory.getRetrofit().create(ConfigService.class);
        }
    }
}
