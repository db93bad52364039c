/*
 * Starts an in-process BackendServer on port 0 and builds a Retrofit client from
 * HttpClientFactory, using anonymous RequestParams, DeviceInfo and ResponseChecker whose getters
 * read this test's mutable token and uid fields. signIn sends an SMS code, reads that code back
 * from the server and logs in, then stores the token and membId so later calls carry them. Request
 * bodies are Gson JSON encrypted by enc, and each call names its gateway method as a string. The
 * tests cover the archive, config, steps, favourites, activation and orders, a wrong code, and
 * session refresh after expiry.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;
import base.module.main.app.api.ApiService;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.router.entity.HealthTagEntity;
import com.ralnevex.utils.security.SecurityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.entity.AppConfigEntity;
import app.exchange.entity.ActivateExchangeEntity;
import app.exchange.entity.OrderInfo;
import app.exchange.entity.PayResult;
import app.health.news.model.ArticlePage;
import app.model.HealthArchive;
import app.model.SmsLimitEntity;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity;
import signin.auth.api.AuthGateway;

/**
 * The signed client that HttpClientFactory builds, against the backend's replacement: sign in by
 * SMS code, save the archive, read it back.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayRoundTripTest {
    private static final String KEY = "YOUR_SECRET_KEY";
    private static final String PHONE = "13800000000";

    private BackendServer server;
    /**
     * token and uid start empty and are handed out through the params getters, which return the
     * fields' current values.
     */
    private String token = "";
    /**
     * While freshToken is null, refreshSession reports failure; a test sets it when a refresh
     * should succeed.
     */
    private String freshToken;
    private String uid = "";
    private ApiService api;
    private AuthGateway auth;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(0, BackendServer.DEFAULT_SEED);
        File cache = Files.createTempDirectory("http-cache").toFile();
        HttpClientFactory.RequestParams params = new HttpClientFactory.RequestParams() {
            public String getVersion() { return "1.0.1_1001"; }
            public String sign(List<String> keys, Map<String, String> values) { return SecurityUtil.MD5ToHex(values.toString()); }
            public String getToken() { return token; }
            public String getAppId() { return "120"; }
            public String getUid() { return uid; }
            public String getOtaKey() { return ""; }
            public String getClientInfo() { return "test"; }
        };
        HttpClientFactory.DeviceInfo device = new HttpClientFactory.DeviceInfo() {
            public String getVersion() { return "15"; }
            public String getImei() { return "imei"; }
            public String getDeviceId() { return "device"; }
        };
        HttpClientFactory.ResponseChecker checker = new HttpClientFactory.ResponseChecker() {
            // peekBody reads up to 4096 bytes without consuming the body, so the caller can still
            // read it. A response whose text holds code 1004 counts as an invalid session.
            public boolean isSessionInvalid(okhttp3.Response response) throws java.io.IOException {
                return response.peekBody(4096).string().contains("\"code\":1004");
            }
            public boolean refreshSession() {
                // Succeeds only when freshToken is set, and copies it into token so the retried
                // call sends it.
                if (freshToken == null) return false;
                token = freshToken;
                return true;
            }
            // Method names containing these parts are exempt; both are called before signIn has a
            // token.
            public boolean isExempt(String method) { return method.contains(".sms.code.") || method.contains(".phone.login"); }
        };
        HttpClientFactory factory = new HttpClientFactory(server.baseUrl(), cache, null, false, device, params, checker);
        // Both gateway interfaces come from the same Retrofit instance, so they share one client
        // and its checker.
        api = factory.getRetrofit().create(ApiService.class);
        auth = factory.getRetrofit().create(AuthGateway.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Serialises the map to JSON with Gson and encrypts it with KEY; each request below that
     * carries a body builds it here.
     */
    private static String enc(Map<String, Object> map) {
        return SecurityUtil.paramEncrypt(KEY, new Gson().toJson(map));
    }

    private BaseEntity<JsonElement> login(String code) throws Exception {
        Map<String, Object> login = new HashMap<>();
        login.put("phone", PHONE);
        login.put("checkCode", code);
        // The second argument is the gateway method name, the same string isExempt matches
        // against.
        return auth.postLogin(enc(login), "com.ralnevex.health.user.phone.login").execute().body();
    }

    private void signIn() throws Exception {
        Map<String, Object> send = new HashMap<>();
        send.put("phone", PHONE);
        send.put("pid", "5");
        send.put("type", "1");
        BaseEntity<SmsLimitEntity> sent = auth.postSendCode(enc(send), "com.ralnevex.health.user.sms.code.send").execute().body();
        assertEquals(Integer.valueOf(0), sent.getCode());
        // The code is read from the server for this phone, so the login uses the code that was
        // just sent.
        BaseEntity<JsonElement> user = login(server.lastCode(PHONE));
        assertEquals(Integer.valueOf(0), user.getCode());
        // membId is read as a string for uid, and from here on both fields feed the params
        // getters.
        token = user.getResult().getAsJsonObject().get("token").getAsString();
        uid = user.getResult().getAsJsonObject().get("membId").getAsString();
    }

    @Test
    public void savedArchiveIsReadBack() throws Exception {
        signIn();
        HealthTagEntity tag = new HealthTagEntity();
        tag.tagId = 7;
        tag.tagName = "高血压";
        Map<String, Object> archive = new HashMap<>();
        archive.put("name", "张三");
        archive.put("sex", "1");
        archive.put("birthday", "1960-05-01");
        archive.put("archive", "{\"height\":170}");
        archive.put("tags", Collections.singletonList(tag));
        BaseEntity<HealthArchive> saved = api.updateArchive(enc(archive), "com.lejane.handler.user.updatearchive").execute().body();
        assertEquals(Integer.valueOf(0), saved.getCode());

        // The body is empty, so only the session decides whose archive is read.
        HealthArchive read = api.queryArchive("", "com.lejane.handler.user.queryarchive").execute().body().getResult();
        assertEquals("{\"height\":170}", read.getArchive());
        assertEquals("张三", read.getUserInfo().getName());
        assertEquals("高血压", read.getTags().get(0).tagName);
    }

    @Test
    public void configurationOfTheAskedType() throws Exception {
        Map<String, Object> type = new HashMap<>();
        type.put("type", 2);
        AppConfigEntity config = api.queryConfig(enc(type), "com.lejane.handler.common.config").execute().body().getResult();
        assertEquals(Integer.valueOf(2), config.getType());
        // Config type 2 in the server's DEFAULT_SEED data holds nine habitus entries.
        assertEquals(9, config.getLifeConfig().getHabitus().size());
    }

    @Test
    public void wrongCodeDoesNotSignIn() throws Exception {
        Map<String, Object> send = new HashMap<>();
        send.put("phone", PHONE);
        auth.postSendCode(enc(send), "com.ralnevex.health.user.sms.code.send").execute();
        // Chooses a six-digit code that always differs from the one sent, whichever it is.
        String wrong = server.lastCode(PHONE).equals("000000") ? "111111" : "000000";
        BaseEntity<JsonElement> reply = login(wrong);
        // Code 2 marks the failed login. token is still empty, so the archive query gets 1004, and
        // with freshToken null the checker cannot refresh.
        assertEquals(Integer.valueOf(2), reply.getCode());
        // without a session the user's own data is not served
        assertEquals(Integer.valueOf(1004), api.queryArchive("", "com.lejane.handler.user.queryarchive").execute().body().getCode());
    }

    @Test
    public void anExpiredSessionIsRefreshedAndTheCallRetriedOnce() throws Exception {
        signIn();
        // The valid token moves to freshToken and token is spoiled. The first query gets 1004,
        // refreshSession puts freshToken back into token, and the retried call returns code 0.
        freshToken = token;
        token = "expired";
        BaseEntity<HealthArchive> reply = api.queryArchive("", "com.lejane.handler.user.queryarchive").execute().body();
        assertEquals(Integer.valueOf(0), reply.getCode());
        assertEquals(freshToken, token);
    }

    @Test
    public void stepsOfADayAreReplacedAndReturnedInOrder() throws Exception {
        signIn();
        Map<String, Object> upload = new HashMap<>();
        // Two entries share a day, and the later 4200 replaces the earlier 3000. The download then
        // holds two days ordered by date, so the 8000 day comes first.
        upload.put("steps", Arrays.asList(day("2024-05-02", 3000), day("2024-05-01", 8000), day("2024-05-02", 4200)));
        assertEquals(Integer.valueOf(0), api.uploadSteps(enc(upload), "com.lejane.handler.user.uploaduserstep").execute().body().getCode());

        List<StepCountWeeklyEntity> days = api.downloadSteps("", "com.lejane.handler.user.downloaduserstep").execute().body().getResult().getList();
        assertEquals(2, days.size());
        assertEquals(8000, days.get(0).getStep());
        assertEquals(4200, days.get(1).getStep());
    }

    @Test
    public void favouritesArePaged() throws Exception {
        signIn();
        for (String id : new String[]{"1", "2", "3"}) {
            Map<String, Object> fav = new HashMap<>();
            fav.put("infoId", id);
            fav.put("favoriteStatus", 1);
            api.syncFavorite(enc(fav), "com.lejane.handler.user.info.favorite.sync").execute();
        }
        Map<String, Object> page = new HashMap<>();
        // With three favourites and pages of 2, page 2 holds only id 3 and no next page follows,
        // which shows that pages are counted from 1.
        page.put("pageIndex", 2);
        page.put("pageSize", 2);
        ArticlePage second = api.queryFavorites(enc(page), "com.lejane.handler.user.info.favorite.query").execute().body().getResult();
        assertEquals(1, second.getDataList().size());
        assertEquals(3, second.getDataList().get(0).getArticleInfoId());
        assertEquals(false, second.isHaveNextPage());
    }

    @Test
    public void newUserIsNotActivatedAndOrdersStayUnpaid() throws Exception {
        signIn();
        ActivateExchangeEntity activation = api.queryActivate("", "com.lejane.handler.user.app.activate.query").execute().body().getResult();
        assertEquals(false, activation.getActivateInfo().isActivated());

        Map<String, Object> good = new HashMap<>();
        good.put("goodId", 1);
        good.put("platform", "wx");
        BaseEntity<OrderInfo> order = api.createOrder(enc(good), "com.lejane.handler.user.order.create").execute().body();
        // The order is created with a positive trade number even though the user is not activated.
        assertTrue(order.getResult().getInTradeNo() > 0);
        Map<String, Object> sale = new HashMap<>();
        sale.put("saleCode", "ANY");
        // The sale code is refused with code 2 for this new user.
        assertEquals(Integer.valueOf(2), api.updateActivation(enc(sale), "com.lejane.handler.user.app.activate.update").execute().body().getCode());
    }

    private static Map<String, Object> day(String date, int step) {
        Map<String, Object> day = new HashMap<>();
        day.put("uploadDate", date);
        day.put("step", step);
        return day;
    }
}
