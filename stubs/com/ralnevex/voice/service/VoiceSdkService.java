// Stand-in for the voice SDK's service (com.ralnevex.voice.service.VoiceSdkService), the host that
// turns what the user said into answers. The app talks to it through EventBus: it posts
// ServerInComingEvent messages (VoiceSdkMessenger), which the app's ServerInComingHandler, created
// here, hands to the members below; answers go back as UIInComingEvent messages.
//
// A text to answer (message 10023, ResultHandler.handleVoiceText) is sent to the dialog service
// over HTTP: POST <server_header>/v3 with the form fields "text" and "clientId", where
// server_header is the manifest meta-data "com.ralnevex.voice.server_header" (the setting the
// SDK's SdkConfig reads; the system property of the same name overrides it). The dialog service
// replies in the dialog output form the app's own JustTalkParser reads:
//   {"Just Talk Dialog Outputs":[{"Sentence":{"Present":"3","Content":"...","tag":"...","status":0}},
//                                {"PreFormatted":{"json_data":{"type":"weather","data":[...]}}}, ...]}
// The reply first goes through the app's text processor (SdkConfig.getTextProcessor, when set).
// Then a Sentence (or Question) gives the text shown and spoken, and a PreFormatted output one
// PreFormatData whose jsonData is the voicelib JsonData of its type, parsed from "data". The
// answer is posted as UIInComingEvent 10002 carrying the CommunicationData (from 1: an answer to
// the user's own question); when the service can't be reached, it has no items. A music command
// comes in the query form {"data_type":"query","data":{"type":"music","music_type":
// "query|open|operate","action":"...","name","singer","album","lyric","songtype"}}: it goes to the
// app's handler of server commands (app.download.VoiceCommandHandler, made here), which answers
// itself. A Selection output {"selection_id":"60001","options":[...]} gives one OptionData whose
// optionId is the id read in hex (the app's option ids: 0x10001, 0x50001, 0x60001...) and whose
// options are the labels. App and Replace outputs, and the navigation and desktop-clock commands, need
// other hosts (a navigator) and are only logged. The app's command messages
// (messageHandler) go straight to its screens; an answer the app makes itself (answerSender) is
// read like a reply.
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
import com.ralnevex.voicelib.data.OptionData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.impl.KuwoMusicCommand;
import com.ralnevex.voicelib.data.preformatdata.JsonData;
import com.ralnevex.voicelib.data.preformatdata.PreFormatData;
import com.ralnevex.voicelib.msg.MsgAnswer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
    public MessageHandler messageHandler = new MessageHandler();
    public AnswerSender answerSender = new AnswerSender();
    public ContactSync contactSync = new ContactSync();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object serverInComingHandler;
    private IServerCommandAction commandAction;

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
        try {
            commandAction = (IServerCommandAction) Class.forName("app.download.VoiceCommandHandler")
                    .getConstructor(VoiceSdkService.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "no handler of the server's commands: " + e);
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

    public void playVideo(int wakeread, int wakeextend, String videoName) {
        Log.d(TAG, "video, no player in this host: " + videoName);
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

    /** The voicelib JsonData class of each preformatted answer type. */
    private static final Map<String, String> JSON_DATA_TYPES = new HashMap<>();

    static {
        String[][] types = {{"weather", "Weather"}, {"news", "News"}, {"cooking", "Cooking"},
                {"joke", "Joke"}, {"poem", "Poem"}, {"contact", "Contact"}, {"call", "Call"},
                {"phonecall", "Call"}, {"call_info", "CallDelay"}, {"poi", "Poi"},
                {"poi_reference", "PoiReference"}, {"route", "Route"}, {"translate", "Translate"},
                {"stock", "Stock"}, {"encyclopedia", "OtherBaike"}, {"health", "Health"},
                {"tv_program", "TV"}, {"tvprogram", "TV"}, {"bus", "Bus"}, {"bus_info", "BusInfo"},
                {"Hotel", "Hotel"}};
        for (String[] type : types) {
            JSON_DATA_TYPES.put(type[0], "com.ralnevex.voicelib.data.preformatdata." + type[1] + "JsonData");
        }
    }

    /** The reply as the app's text processor rewrites it, when the app has set one. */
    String processReply(String reply) {
        try {
            Object processor = Class.forName("app.speech.SdkConfig").getMethod("getTextProcessor").invoke(null);
            if (processor != null) {
                return (String) processor.getClass().getMethod("process", String.class).invoke(processor, reply);
            }
        } catch (ReflectiveOperationException ignored) {
        }
        return reply;
    }

    /** Turns the dialog service's outputs into the answer the app's screens read. */
    CommunicationData parseAnswer(JSONObject reply) {
        CommunicationData answer = new CommunicationData();
        answer.from = 1;
        answer.lstData = new ArrayList<BaseData>();
        JSONArray outputs = reply.optJSONArray("Just Talk Dialog Outputs");
        for (int i = 0; outputs != null && i < outputs.length(); i++) {
            JSONObject output = outputs.optJSONObject(i);
            if (output == null) {
                continue;
            }
            JSONObject sentence = output.optJSONObject("Sentence");
            if (sentence == null) {
                sentence = output.optJSONObject("Question");
            }
            JSONObject preFormatted = output.optJSONObject("PreFormatted");
            JSONObject selection = output.optJSONObject("Selection");
            if (sentence != null) {
                answer.displayText = sentence.optString("Content", null);
                answer.ttsText = answer.displayText;
            } else if (preFormatted != null && preFormatted.optJSONObject("json_data") != null) {
                JSONObject json = preFormatted.optJSONObject("json_data");
                PreFormatData data = new PreFormatData();
                String type = JSON_DATA_TYPES.get(json.optString("type"));
                try {
                    JsonData jsonData = (JsonData) Class.forName(String.valueOf(type))
                            .getDeclaredConstructor().newInstance();
                    if (jsonData.parse(this, json.optJSONArray("data"), data)) {
                        data.jsonData = jsonData;
                    }
                } catch (ReflectiveOperationException e) {
                    Log.w(TAG, "unknown answer type " + json.optString("type"));
                }
                answer.lstData.add(data);
            } else if (selection != null) {
                OptionData option = new OptionData();
                option.optionId = Integer.parseInt(selection.optString("selection_id", "0"), 16);
                option.options = new ArrayList<String>();
                JSONArray labels = selection.optJSONArray("options");
                for (int j = 0; labels != null && j < labels.length(); j++) {
                    option.options.add(labels.optString(j));
                }
                answer.lstData.add(option);
            } else {
                Log.d(TAG, "dialog output not taken: " + output);
            }
        }
        return answer;
    }

    /** Hands a music command to the app's handler of server commands, on the main thread. */
    private void musicCommand(final JSONObject query) {
        if (commandAction == null) {
            return;
        }
        final KuwoMusicCommand.KuwoMusic music = new KuwoMusicCommand.KuwoMusic(query.optString("name", null),
                query.optString("singer", null), query.optString("album", null), query.optString("lyric", null),
                query.optString("songtype", null));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                commandAction.kuwoMusicControl(query.optString("music_type"), query.optString("action"), music);
            }
        });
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
                            JSONObject reply = new JSONObject(processReply(response.body().string()));
                            JSONObject query = reply.optJSONObject("data");
                            if ("query".equals(reply.optString("data_type")) && query != null
                                    && "music".equals(query.optString("type"))) {
                                musicCommand(query);
                                return;
                            }
                            answer = parseAnswer(reply);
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

    /** Hands the app's command messages (download, call, calendar, web page...) to its screens. */
    public class MessageHandler {
        public void send(Message msg) {
            postToUi(msg.what, msg.obj);
        }

        public void sendEmpty(int what) {
            postToUi(what, null);
        }

        public void sendObject(int what, Object obj) {
            postToUi(what, obj);
        }
    }

    /** Delivers an answer the app makes itself (dialog outputs in MsgAnswer.answer) as message 10002. */
    public class AnswerSender {
        public void send(MsgAnswer answer) {
            try {
                postToUi(10002, parseAnswer(new JSONObject(answer.answer)));
            } catch (org.json.JSONException e) {
                Log.w(TAG, "answer not in dialog output form: " + answer.answer);
            }
        }
    }

    public class ContactSync {
        public void onContactAdded(long id) {
            Log.d(TAG, "contact added: no contact upload in this host");
        }

        public void onContactRemoved(long id) {
            Log.d(TAG, "contact removed: no contact upload in this host");
        }
    }
}
