/*
 * Builds a Retrofit instance with a Gson converter over an OkHttp client whose interceptors
 * rewrite POST form requests. Application interceptors run in the order added: logging, session,
 * then signing. A session retry therefore re-enters signing and gets a fresh timestamp, token and
 * sign. The header interceptor is a network interceptor, so it sees the signed request.
 * RequestParams, DeviceInfo and ResponseChecker are read on every request, so changes to them take
 * effect on the next call.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientFactory {
    public Retrofit retrofit;

    /**
     * @param url               域名
     * @param cacheFile         缓存
     * @param context           上下文
     * @param isDebug           是否是debug
     * @param requestParams     请求参数
     * @param responseChecker   response校验
     */
    public HttpClientFactory(
            String url, File cacheFile, Context context, boolean isDebug,
            DeviceInfo deviceInfo,
            RequestParams requestParams, ResponseChecker responseChecker) {
        Retrofit.Builder retrofitBuild = new Retrofit.Builder();
        retrofitBuild.client(buildClient(cacheFile, context, isDebug, deviceInfo, requestParams, responseChecker));
        retrofitBuild.baseUrl(url); //设置远程地址
        retrofitBuild.addConverterFactory(GsonConverterFactory.create());
        retrofit = retrofitBuild.build();
    }

    /**
     * Does nothing when requestParams is null. Null device values are concatenated as the text
     * "null". For example, with version 1.2, device id d1 and no imei, the agent starts "Android
     * 1.2,d1,null," and is followed by the build display string and the client info. The whole
     * string is then URL-encoded, so commas become %2C and spaces become +.
     */
    public static Request applyHeaders(Request request, RequestParams requestParams, DeviceInfo deviceInfo) throws UnsupportedEncodingException {
        if (requestParams != null) {
            String extInfo = requestParams.getClientInfo();
            String version = null, phoneId = null, imei = null;
            if (deviceInfo != null) {
                imei = deviceInfo.getImei();
                version = deviceInfo.getVersion();
                phoneId = deviceInfo.getDeviceId();
            }
            String baseUserAgent = "Android " + version + "," + phoneId + "," + imei + "," + android.os.Build.DISPLAY;
            String userAgent = baseUserAgent + "," + extInfo;

            userAgent = java.net.URLEncoder.encode(userAgent, "utf-8");

            // header() replaces any existing value, and OkHttp rejects a null header value, so
            // getVersion must not return null.
            request = request.newBuilder()
                    .header("User-Agent", userAgent)
                    .header("Version", requestParams.getVersion())
                    .build();
        }

        return request;
    }

    public OkHttpClient buildClient(File cacheFile, Context context, boolean isDebug,
                                       DeviceInfo deviceInfo,
                                       RequestParams requestParams, ResponseChecker responseChecker) {
        //添加日志拦截器
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();   //这里实例化一个log拦截器
        // BODY logs whole request and response bodies, including token and sign fields; NONE logs
        // nothing.
        if (isDebug) {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        Interceptor signInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Only POST requests with a form body are rewritten; everything else passes
                // through unchanged.
                if (requestParams != null && request.method().equals("POST") && request.body() instanceof FormBody) {
                    FormBody.Builder formBodyBuilder = new FormBody.Builder();
                    FormBody body = (FormBody) request.body();
                    String method = null;
                    for (int i = 0; i < body.size(); i++) {
                        // Any incoming sign field is dropped so it can be recomputed, and every
                        // other field is copied in its encoded form. If method appears more than
                        // once, the last value wins.
                        if (!"sign".equals(body.name(i))) {
                            formBodyBuilder.addEncoded(body.encodedName(i), body.encodedValue(i));
                        }
                        if ("method".equals(body.name(i))) {
                            method = java.net.URLDecoder.decode(body.encodedValue(i));
                        }
                    }
                    // Without a method field, the body is rebuilt without sign, and nothing is
                    // appended or signed.
                    if (TextUtils.isEmpty(method)) {
                        request = request.newBuilder()
                                .post(formBodyBuilder.build())
                                .build();
                    } else {
                        String imei = null;
                        if (deviceInfo != null) {
                            imei = deviceInfo.getImei();
                        }
                        // A null token or imei is sent as an empty string. The timestamp is taken
                        // now, so each pass through this interceptor, the session retry included,
                        // gets a new one.
                        formBodyBuilder.add("app_id", requestParams.getAppId())
                                .add("token", requestParams.getToken() == null ? "" : requestParams.getToken())
                                .add("imei", imei == null ? "" : imei)
                                .add("timestamp", String.valueOf(System.currentTimeMillis()))
                                .add("version", requestParams.getVersion())
                                .add("platform", "android");
                        // Exempt methods, or a missing checker, are signed with an empty uid
                        // instead of the user's id.
                        if (responseChecker == null || responseChecker.isExempt(method)) {
                            formBodyBuilder.add("uid", ""); //签名uid，部分不需要uid就签名""
                        } else {
                            formBodyBuilder.add("uid", requestParams.getUid());
                        }
                        if (!TextUtils.isEmpty(requestParams.getOtaKey())) {
                            formBodyBuilder.add("otaKey", requestParams.getOtaKey());
                        }
                        // This snapshot is used only to compute the signature; the builder is
                        // reused afterwards, so sign becomes the last field.
                        FormBody appendBody = formBodyBuilder.build();
                        Map<String, String> params = new HashMap<>();
                        List<String> paramKeys = new ArrayList<>();   //存放参数key
                        //获取参数
                        for (int i = 0; i < appendBody.size(); i++) {
                            // Keys keep field order in encoded form, while values are decoded as
                            // UTF-8; a repeated name appears twice in the key list, but the map
                            // keeps only its last value.
                            paramKeys.add(appendBody.encodedName(i));
                            String value = java.net.URLDecoder.decode(appendBody.encodedValue(i), "UTF-8");
                            params.put(appendBody.encodedName(i), value);
                        }
                        formBodyBuilder.add("sign", requestParams.sign(paramKeys, params));
                        request = request.newBuilder()
                                .post(formBodyBuilder.build())
                                .build();
                    }
                }

                Response response = chain.proceed(request);
                return response;
            }
        };

        Interceptor headerInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Runs once per network attempt, after signing. Headers are added only when a
                // method field is present, and applyHeaders still skips them when requestParams is
                // null.
                if (request.body() instanceof FormBody && request.method().equals("POST")) {
                    FormBody body = (FormBody) request.body();
                    String method = null;
                    for (int i = 0; i < body.size(); i++) {
                        if ("method".equals(body.name(i))) {
                            method = java.net.URLDecoder.decode(body.encodedValue(i));
                        }
                    }
                    if (!TextUtils.isEmpty(method)) {
                        request = applyHeaders(request, requestParams, deviceInfo);
                    }
                }

                Response response = chain.proceed(request);
                return response;
            }
        };

        //设置缓存
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);

        //会话失效时刷新token并重试一次
        class SessionInterceptor implements Interceptor {

            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Only POST responses are checked for an invalid session.
                if (request.method().equals("POST")) {
                    Response proceed = chain.proceed(request);
                    if (responseChecker != null && responseChecker.isSessionInvalid(proceed)) {
                        // The token is read before taking the lock, and the lock is on the class
                        // object, so all factories share it. If another thread changed the token
                        // meanwhile, the refresh is skipped and the request is simply retried;
                        // otherwise this thread refreshes. This path needs requestParams to be
                        // non-null.
                        String token = requestParams.getToken();
                        synchronized (HttpClientFactory.class) {
                            if (TextUtils.equals(token, requestParams.getToken())) {
                                // If the refresh fails, the first, invalid response is returned as
                                // it is.
                                if (responseChecker.refreshSession()) {
                                    // Closing releases the first response's connection before a
                                    // second proceed on the same chain.
                                    proceed.close();
                                    // At most one retry is made, and its response is returned even
                                    // if the session is still invalid.
                                    proceed = chain.proceed(request);
                                }
                            } else {
                                proceed.close();
                                proceed = chain.proceed(request);
                            }
                        }

                    }

                    return proceed;
                } else {
                    Response proceed = chain.proceed(request);
                    return proceed;
                }
            }
        }

        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .cache(cache)
                .addInterceptor(new SessionInterceptor())
                .addInterceptor(signInterceptor)
                .addNetworkInterceptor(headerInterceptor)
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
        return httpClient;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * isSessionInvalid and refreshSession drive the one-time retry, and isExempt decides whether
     * the uid is signed as empty.
     */
    public interface ResponseChecker {
        boolean isSessionInvalid(Response response) throws IOException;

        boolean refreshSession() throws IOException;

        boolean isExempt(String method);
    }

    /**
     * sign receives the encoded keys in field order and a map of their decoded values, with sign
     * itself excluded.
     */
    public interface RequestParams {
        String getVersion();

        String sign(List<String> paramKeys, Map<String, String> params) throws UnsupportedEncodingException;

        String getToken();

        String getAppId();

        String getUid();

        String getOtaKey();

        String getClientInfo();
    }

    /**
     * These values feed the user agent, where null shows as "null"; imei also fills the form
     * field, where null becomes empty.
     */
    public interface DeviceInfo {
        String getVersion();

        String getImei();

        String getDeviceId();
    }
}
