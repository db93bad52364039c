package com.ralnevex.brjk;

/**
 * The app's build configuration that the service implementations read through
 * {@code GsApplication.companion}: the server addresses, keys and names of this build.
 * The base URL is a setting: the system property {@code ralnevex.base.url}, by default the local
 * replacement of the backend on loopback (README: stubs/server).
 */
public class GsApplication {

    public static final Companion companion = new Companion();

    public static final class Companion {

        private Companion() {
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
