/*
 * Holds process-wide SDK settings and pluggable callbacks in static fields. init must run after
 * setSpeechPlayer: it stores the application context, reads manifest metadata and checks both
 * requirements, then sets up the download notification, alarms, the download service holder, the
 * optional KwApi instance and the location store. Metadata fills clientId and serverHeader only
 * while they are still empty, so values set in code take precedence. The URL getters fall back to
 * a built-in host when serverHeader is empty.
 */
package app.speech;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ralnevex.utils.CommonUtil;
import com.ralnevex.voice.component.DownloadNotification;
import com.ralnevex.voicelib.utils.alarm.AlarmProvider;
import com.ralnevex.voicelib.utils.alarm.AlarmUtil;
import com.ralnevex.widget.dialog.MDialogAct;

import app.http.HttpClientFactory;
import app.kuwo.download.KuwoServiceHolder;
import app.kuwo.download.NetworkErrorMessages;
import app.location2.LocationStore;
import n.b.a.api.KwApi;

public class SdkConfig {

    public static boolean enabled = true;
    public static boolean alertEnabled = true;
    public static boolean noTalkTipEnabled = true;
    public static Context appContext;
    public static String packageName;
    public static String serverHeader;
    public static String clientId;
    public static boolean homeKeyEnabled;

    public static Bootstrapper bootstrapper;
    public static SpeechPlayer speechPlayer;
    public static TextSupplier textSupplier;
    public static TextProcessor textProcessor;
    public static ClientInfo clientInfo;

    public static String appVersionName;
    /**
     * The default whitelist holds only the dialog activity's class name; setActivityWhitelist
     * replaces the whole array.
     */
    public static String[] activityWhitelist = {
            MDialogAct.class.getName(),
    };

    public static boolean promptEnabled = true;
    public static String musicType = "local";

    /** The organisation code of the user's activation (MainFragment sets it when it changes). */
    public static String orgCode;

    public static void setOrgCode(String code) {
        orgCode = code;
    }

    public static String getClientId() {
        return clientId;
    }

    public static boolean isNoTalkTipEnabled(){
        return noTalkTipEnabled;
    }

    public static void setNoTalkTipEnabled(boolean enabled){
        noTalkTipEnabled = enabled;
    }

    public static boolean isAlertEnabled() {
        return alertEnabled;
    }

    public static void setAlertEnabled(boolean enabled) {
        alertEnabled = enabled;
    }

    public static void setPromptEnabled(boolean enabled) {
    }

    public static boolean isPromptEnabled() {
        try {
            return promptEnabled;
        } catch (NoClassDefFoundError | Exception e) {
            return false;
        }
    }

    public static String[] getActivityWhitelist() {
        return activityWhitelist;
    }

    public static void setActivityWhitelist(String[] list) {
        activityWhitelist = list;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The name is cached lazily and stays null until appContext is set; once filled, this method
     * does not refresh it.
     */
    public static String getPackageName() {
        if (packageName == null) {
            if (appContext != null) {
                packageName = appContext.getPackageName();
            }
        }
        return packageName;
    }

    public static String getApiBaseUrl() {
        return (TextUtils.isEmpty(serverHeader) ? "http://nlp.api.example/nlp-web" : serverHeader) + "/v3";
    }

    /**
     * Uses the same fallback as getApiBaseUrl but appends /getSysconfig.do instead of /v3.
     */
    public static String getSysconfigUrl() {
        return (TextUtils.isEmpty(serverHeader) ? "http://nlp.api.example/nlp-web" : serverHeader)
                + "/getSysconfig.do";
    }

    public static Bootstrapper getBootstrapper() {
        return bootstrapper;
    }

    /** The tag of the notification shown while the player's download address is fetched. */
    public static String getDownloadNotificationTag() {
        return "download_address";
    }

    public static String getMusicType() {
        return musicType;
    }


    public static SpeechPlayer getSpeechPlayer() {
        return speechPlayer;
    }

    public static TextSupplier getTextSupplier() {
        return textSupplier;
    }

    public static TextProcessor getTextProcessor() {
        return textProcessor;
    }

    public static boolean isHomeKeyEnabled() {
        return homeKeyEnabled;
    }

    public static ClientInfo getClientInfo() {
        return clientInfo;
    }

    public static void init(Context context, HttpClientFactory httpClientFactory) {
        // The application context must be stored first because loadMetaData reads appContext.
        appContext = context.getApplicationContext();
        loadMetaData();
        // The checks run after the metadata is loaded, so a client_id declared in the manifest
        // satisfies them; a failure throws before any component below is initialised.
        if (speechPlayer == null) {
            throw new NullPointerException("请实现TTS回调接口:setTTS");
        }
        if (TextUtils.isEmpty(clientId)) {
            throw new NullPointerException("请设置clientId");
        }

        final Context applicationContext = context.getApplicationContext();
        // The Handler is created inside the runnable that runs on the UI thread, so it is bound to
        // the main looper even when init is called from another thread.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                DownloadNotification.init(new Handler(), applicationContext);
            }
        });

        AlarmProvider.setURL();
        KuwoServiceHolder.initKuwoService(httpClientFactory);
        // optional SDK: a missing class or a failing init is ignored
        try {
            KwApi.createInstance(applicationContext, "example");
        } catch (NoClassDefFoundError | Exception e) {
        }
        // From this point LocationStore holds a context and can persist new locations.
        LocationStore.init(applicationContext);

        // The alarm context is set before the next alert is scheduled.
        AlarmUtil.setContext(applicationContext);
        AlarmUtil.setNextAlert(applicationContext);
    }

    public static void loadMetaData() {
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            // A missing metadata block is replaced by an empty Bundle, so the lookups below return
            // null or their defaults instead of failing.
            Bundle meta = appInfo.metaData != null ? appInfo.metaData : new Bundle();
            if (TextUtils.isEmpty(clientId)) {
                clientId = meta.getString("com.ralnevex.voice.client_id");
            }
            if (TextUtils.isEmpty(serverHeader)) {
                serverHeader = meta.getString("com.ralnevex.voice.server_header");
            }
            meta.getBoolean("com.ralnevex.voice.unno_notalktip", false);
            homeKeyEnabled = meta.getBoolean("com.ralnevex.voice.unno_homekey", false);
            // The current musicType, "local" by default, is kept when the key is absent.
            musicType = meta.getString("com.ralnevex.voice.music_type", musicType);
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(
                    appContext.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getAppVersionName() {
        return appVersionName;
    }

    public static void setClientInfo(ClientInfo clientInfo) {
        SdkConfig.clientInfo = clientInfo;
    }

    public static void setSpeechPlayer(SpeechPlayer player) {
        SdkConfig.speechPlayer = player;
    }

    public static void setBootstrapper(Bootstrapper creator) {
        SdkConfig.bootstrapper = creator;
    }

    public static void setTextSupplier(TextSupplier supplier) {
        SdkConfig.textSupplier = supplier;
    }

    public static void setTextProcessor(TextProcessor processor) {
        SdkConfig.textProcessor = processor;
    }

    /**
     * The message becomes the network hint; nothing is written to a log.
     */
    public static void log(String msg) {
        NetworkErrorMessages.setNetworkHint(msg);
    }
}
