// Stand-in for the voice SDK's service (com.ralnevex.voice.service.VoiceSdkService), the host that
// turns what the user said into answers. The app talks to it through EventBus: it posts
// ServerInComingEvent messages (VoiceSdkMessenger), which the app's ServerInComingHandler, created
// here, hands to the members below; answers go back as UIInComingEvent messages.
//
// A text to answer (message 10023, ResultHandler.handleVoiceText) is sent to the dialog service
// over HTTP: POST <server_header>/v3 with the form fields "text" and "clientId", where
// server_header is the manifest meta-data "com.ralnevex.voice.server_header" (the setting the
// SDK's SdkConfig reads; the system property of the same name overrides it). The dialog service
// replies {"from":1,"displayText":"...","ttsText":"...","silent":false,"data":[{"type":"Weather",
// "list":[...]}, ...]}: each item becomes a PreFormatData whose jsonData is the voicelib
// <type>JsonData parsed from "list". The answer is posted as UIInComingEvent 10002 carrying the
// CommunicationData; when the service can't be reached, the CommunicationData has no items.
// Music, navigation and desktop-clock commands need other hosts (a music player, a navigator)
// and are only logged.
package com.ralnevex.voice.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ralnevex.voice.uievent.UIInComingEvent;
import com.ralnevex.voicelib.data.BaseData;
import com.ralnevex.voicelib.data.CommunicationData;
import com.ralnevex.voicelib.data.preformatdata.JsonData;
import com.ralnevex.voicelib.data.preformatdata.PreFormatData;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VoiceSdkService extends Service {
    private static final String TAG = "VoiceSdkService";
    private static final String SERVER_HEADER = "com.ralnevex.voice.server_header";

    public static String confirmParam;
    public static String previousConfirmParam;

    public boolean useNewApi;
    public int clientState;
    private boolean running;

    public ResultHandler resultHandler = new ResultHandler();
    public CommandHandler commandHandler = new CommandHandler();
    public UiController uiController = new UiController();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object serverInComingHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        // The app's handler of the messages sent to this service registers itself on EventBus.
        // It is found by name: it comes into the build after this stand-in.
        try {
            serverInComingHandler = Class.forName("app.voice.events.ServerInComingHandler")
                    .getConstructor(VoiceSdkService.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no handler of the app's messages: " + e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        running = false;
        if (serverInComingHandler != null) {
            try {
                serverInComingHandler.getClass().getMethod("unregister").invoke(serverInComingHandler);
            } catch (ReflectiveOperationException ignored) {
            }
        }
        super.onDestroy();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    /** Forgets the pending confirmation of the dialog. */
    public void reset() {
        confirmParam = null;
        previousConfirmParam = null;
    }

    public void stopVoiceService() {
        stopSelf();
    }

    public void handleMusicInfo(String info) {
        Log.d(TAG, "music info, no music player in this host: " + info);
    }

    public void handleTransformText(String text) {
        Log.d(TAG, "transform text: " + text);
    }

    String dialogUrl() {
        String header = System.getProperty(SERVER_HEADER);
        if (header == null) {
            try {
                ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                        PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                header = meta == null ? null : meta.getString(SERVER_HEADER);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return header + "/v3";
    }

    void postToUi(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        EventBus.getDefault().post(new UIInComingEvent(msg));
    }

    /** Parses the dialog service's reply into the answer the app's screens read. */
    CommunicationData parseAnswer(JSONObject reply) {
        CommunicationData answer = new CommunicationData();
        answer.from = reply.optInt("from", 1);
        answer.displayText = reply.isNull("displayText") ? null : reply.optString("displayText");
        answer.ttsText = reply.isNull("ttsText") ? null : reply.optString("ttsText");
        answer.isSilentInfoMsg = reply.optBoolean("silent", false);
        answer.lstData = new ArrayList<BaseData>();
        JSONArray items = reply.optJSONArray("data");
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            PreFormatData data = new PreFormatData();
            try {
                JsonData jsonData = (JsonData) Class.forName(
                        "com.ralnevex.voicelib.data.preformatdata." + item.optString("type") + "JsonData")
                        .getDeclaredConstructor().newInstance();
                if (jsonData.parse(this, item.optJSONArray("list"), data)) {
                    data.jsonData = jsonData;
                }
            } catch (ReflectiveOperationException | ClassCastException e) {
                Log.w(TAG, "unknown answer type " + item.optString("type"));
            }
            answer.lstData.add(data);
        }
        return answer;
    }

    public class ResultHandler {
        /** Sends the text to the dialog service and delivers its answer (message 10002). */
        public void handleVoiceText(final String text, boolean fromUser) {
            final String url = dialogUrl();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CommunicationData answer;
                    try {
                        Request request = new Request.Builder().url(url)
                                .post(new FormBody.Builder().add("text", text == null ? "" : text)
                                        .add("clientId", getPackageName()).build())
                                .build();
                        try (Response response = client.newCall(request).execute()) {
                            answer = parseAnswer(new JSONObject(response.body().string()));
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "dialog service: " + e);
                        answer = new CommunicationData();
                        answer.from = 1;
                        answer.lstData = new ArrayList<BaseData>();
                    }
                    final CommunicationData result = answer;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            postToUi(10002, result);
                        }
                    });
                }
            }, "voice-dialog").start();
        }

        public void handleMultiMusicInfo(String type, JSONArray list, int index) {
            Log.d(TAG, "music list, no music player in this host: " + type);
        }
    }

    public class CommandHandler {
        public void handleNavi(int command, int arg, String[] params) {
            Log.d(TAG, "navigation command, no navigator in this host: " + command);
        }

        public void onNetworkChanged() {
            Log.d(TAG, "network changed");
        }

        public void onDesktopClockLaunch(long startTime) {
            Log.d(TAG, "desktop clock launched");
        }

        public void onDesktopClockDestroy(long startTime) {
            Log.d(TAG, "desktop clock closed");
        }
    }

    public class UiController {
        public void onTtsStart(String text) {
            Log.d(TAG, "speaking: " + text);
        }
    }
}
