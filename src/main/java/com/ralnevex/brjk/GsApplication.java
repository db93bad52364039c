package com.ralnevex.brjk;

import android.app.Application;

import com.ralnevex.common.base.init.BrAppInitHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import app.http.HttpClientFactory;
import app.media.StoragePaths;
import app.service.locator.ServiceLocator;
import app.share.SdkLifecycle;

/**
 * The app's build configuration that the service implementations read through
 * {@code GsApplication.companion}: the server addresses, keys and names of this build.
 * The base URL is a setting: the system property {@code ralnevex.base.url}, by default the local
 * replacement of the backend on loopback (README: stubs/server).
 */
public class GsApplication {

    public static final Companion companion = new Companion();

    public static final class Companion implements BrAppInitHelper.AppCallback {

        private Application application;
        private HttpClientFactory retrofitClient;
        private IWXAPI wxApi;

        private Companion() {
        }

        /**
         * Hands this build's values to the common module (signing, statistics, paths) and sets the
         * contexts of its utilities; run first in the application's start.
         */
        public void setup(Application app) {
            application = app;
            BrAppInitHelper helper = BrAppInitHelper.INSTANCE;
            helper.setAppId("120");
            helper.setAppSignKey("YOUR_SIGN_KEY");
            helper.setOtaKey(getOtaKey());
            helper.setVersionName("1.0.1");
            helper.setVersionCode("1001");
            helper.setDetailVersion("1.0.1_1001_" + getBrGitCommitId());
            helper.setChannel("local");
            helper.setAppDirName("brjk");
            helper.setStatisticUrl(getBusinessUrl());
            helper.setStatisticIdPrefix("brjk_");
            helper.setup(app, this);
            helper.initialize();
        }

        /** The signed client of the gateways (base URL: {@link #getBusinessUrl()}). */
        public synchronized HttpClientFactory getRetrofitClient() {
            if (retrofitClient == null) {
                BrAppInitHelper helper = BrAppInitHelper.INSTANCE;
                retrofitClient = new HttpClientFactory(getBusinessUrl(), StoragePaths.instance.getResponseCacheDir(),
                        application, helper.isDebugMode(), helper.getDeviceInfo(), helper.getRequestParams(),
                        helper.getNetworkCallback());
            }
            return retrofitClient;
        }

        public synchronized IWXAPI getWxApi() {
            if (wxApi == null) {
                wxApi = WXAPIFactory.createWXAPI(application, "YOUR_WX_APP_ID", true);
            }
            return wxApi;
        }

        @Override
        public HttpClientFactory getStatisticInfo() {
            return getRetrofitClient();
        }

        /** An expired session: the main module refreshes the token (true when it got a new one). */
        @Override
        public boolean isRetryNeeded() throws IOException {
            SdkLifecycle mainService = ServiceLocator.instance.getMainService();
            return mainService != null && mainService.checkState();
        }

        /** Methods signed without a uid (the token refresh). */
        @Override
        public boolean isSkipMethod(String method) {
            SdkLifecycle mainService = ServiceLocator.instance.getMainService();
            return mainService != null && mainService.isEnabledFor(method);
        }

        /** Gateways are "{base}uc/gateway.do", "{base}business/gateway.do" ... */
        public String getBusinessUrl() {
            String base = System.getProperty("ralnevex.base.url", "http://127.0.0.1:18080/");
            return base.endsWith("/") ? base : base + "/";
        }

        public String getUpgradeUrl() {
            return getBusinessUrl() + "upgrade/check";
        }

        public String getUserProtocolUrl() {
            return getBusinessUrl() + "protocol/user.html";
        }

        public String getOtaKey() {
            return "YOUR_OTA_KEY";
        }

        public String getPushTag() {
            return "brjk";
        }

        public String getBucket() {
            return "local-bucket";
        }

        public String getAppInfo() {
            return "env: local\nserver: " + getBusinessUrl();
        }

        public String getBrGitCommitId() {
            return "local";
        }
    }
}
