/*
 * Keeps one HttpClientFactory per base URL in a shared static map: the first request for a URL
 * builds and stores it, and later requests return that same instance.
 */
package app.http;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ClientRegistry {
    public static Map<String, HttpClientFactory> clients = new HashMap<>();

    public static HttpClientFactory getClient(
            String url, File cacheFile, Context context, boolean isDebug,
            HttpClientFactory.DeviceInfo devceInfo,
            HttpClientFactory.RequestParams requestParams,
            HttpClientFactory.ResponseChecker responseChecker) {
        HttpClientFactory client = clients.get(url);
        if (client == null) {
            // All other arguments matter only on this first build; differing values passed later
            // are ignored.
            client = new HttpClientFactory(url, cacheFile, context, isDebug, devceInfo, requestParams,
                    responseChecker);
            clients.put(url, client);
        }
        return client;
    }
}
