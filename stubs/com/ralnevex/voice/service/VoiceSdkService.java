// Stand-in for the voice SDK's service (com.ralnevex.voice.service.VoiceSdkService), the host that
// turns what the user said into answers. The app talks to it through EventBus: it posts
// ServerInComingEvent messages (VoiceSdkMessenger), which the app's ServerInComingHandler, created
// here, hands to the members below; answers go back as UIInComingEvent messages.
//
// A text to answer (message 10023, ResultHandler.handleVoiceText) is sent to the dialog service
// over HTTP: POST <server_header>/v3 with the form fields "text" and "clientId" (and "latitude",
// "longitude": the device's last GPS fix, when it has one, which a route starts from), where
// server_header is the manifest meta-data "com.ralnevex.voice.server_header" (the setting the
// SDK's SdkConfig reads; the system property of the same name overrides it, and without it the
// app's base URL setting "ralnevex.base.url" gives <base>nlp-web). The dialog service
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
// options are the labels (and its "description", the filters of a news choice). A Replace output
// (App Name "OpenBaidu", "content", "browsersList") gives a ReplaceData; an Interface output, as the
// app's text processor rebuilt it ("MeasureWordQuery", "AskSearchEntity", "SearchKey", "Replace"),
// a QuestionRecommendData. A bus line (bus_info) also gets its line items for the map: one per
// direction of its "stops" ([[{"name","latitude","longitude"},...],...]). An App output is a command
// ("App Name" and its fields, named as the app's entity fields in snake case without the "m":
// "behavior", "keyword", "doctor_id", "to_name", "route_to_latitude": [..], "url", "app_url"...):
// robot (6027), route_map/navigation (6007), OpenWeb (6024), SetCalendarEvent/Calendar/create_alarm
// ("time" as yyyy-MM-dd HH:mm, "title"; 6028), month_calendar (6029) and Download (6010) go through
// the app's handler of server commands after the answer; map becomes an OpenMapCommand item of the
// answer, PhoneCall ("contact_number") the call to dial (CallDelayJsonData). The navigation and
// desktop-clock commands need other hosts (a navigator) and are only logged. The app's command
// messages (messageHandler) go straight to its screens; an answer the app makes itself
// (answerSender) is read like a reply.
package com.ralnevex.voice.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralnevex.voice.uievent.UIInComingEvent;
import com.ralnevex.voicelib.data.AppData;
import com.ralnevex.voicelib.data.BaseData;
import com.ralnevex.voicelib.data.CommunicationData;
import com.ralnevex.voicelib.data.DownAppData;
import com.ralnevex.voicelib.data.OptionData;
import com.ralnevex.voicelib.data.QuestionRecommendData;
import com.ralnevex.voicelib.data.ReplaceData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RobotEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RouteMapInfo;
import com.ralnevex.voicelib.data.appCommand.impl.KuwoMusicCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenMapCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand;
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData;
import com.ralnevex.voicelib.data.preformatdata.JsonData;
import com.ralnevex.voicelib.data.preformatdata.PreFormatData;
import com.ralnevex.voicelib.msg.MsgAnswer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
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

    /** The device's last GPS fix, or null when it has none or the app may not read it. */
    private Location lastFix() {
        try {
            return ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    String dialogUrl() {
        String header = System.getProperty(SERVER_HEADER);
        String base = System.getProperty("ralnevex.base.url");
        if (header == null && base != null) {
            header = base + (base.endsWith("/") ? "" : "/") + "nlp-web";
        }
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
                {"Hotel", "Hotel"}, {"fuzzy", "QuestionAnswer"}, {"math", "QuestionAnswer"},
                {"unitconvert", "QuestionAnswer"}, {"exchange_rate", "QuestionAnswer"}};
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

    /** App output fields by the entity's field names: mRouteToLatitude is "route_to_latitude". */
    private static final Gson APP_FIELDS = new GsonBuilder().setFieldNamingStrategy(f -> f.getName()
            .replaceFirst("^m(?=[A-Z])", "").replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase()).create();

    private static final Gson GSON = new Gson();

    private static <T> T fields(JSONObject output, Class<T> type) {
        return APP_FIELDS.fromJson(output.toString(), type);
    }

    /** One preformatted answer item of the type, read from data. */
    private PreFormatData preFormatted(String type, JSONArray data) {
        PreFormatData item = new PreFormatData();
        try {
            JsonData jsonData = (JsonData) Class.forName(String.valueOf(JSON_DATA_TYPES.get(type)))
                    .getDeclaredConstructor().newInstance();
            if (jsonData.parse(this, data, item)) {
                item.jsonData = jsonData;
            }
            if (jsonData instanceof BusInfoJsonData && item.jsonData != null) {
                busLines(((BusInfoJsonData) jsonData).mData, data.optJSONObject(0).optJSONArray("stops"));
            }
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "unknown answer type " + type);
        }
        return item;
    }

    /** The bus line as the map shows it, one line item per direction: its stops and their path. */
    private static void busLines(BusInfoJsonData.BusInfoData line, JSONArray directions) {
        line.bus_line_items = new ArrayList<>();
        for (int d = 0; directions != null && d < directions.length(); d++) {
            List<BusStationItem> stations = new ArrayList<>();
            List<LatLonPoint> path = new ArrayList<>();
            JSONArray stops = directions.optJSONArray(d);
            for (int i = 0; stops != null && i < stops.length(); i++) {
                BusStationItem station = new BusStationItem();
                station.setBusStationName(stops.optJSONObject(i).optString("name"));
                station.setLatLonPoint(new LatLonPoint(stops.optJSONObject(i).optDouble("latitude"),
                        stops.optJSONObject(i).optDouble("longitude")));
                stations.add(station);
                path.add(station.getLatLonPoint());
            }
            BusLineItem item = new BusLineItem();
            item.setBusStations(stations);
            item.setDirectionsCoordinates(path);
            line.bus_line_items.add(item);
        }
    }

    /**
     * An App output: the command, run after the answer through the app's handler of server
     * commands (which posts the message its screens read), or an item of the answer itself.
     */
    private void appOutput(JSONObject app, List<BaseData> items, List<Runnable> commands) {
        IServerCommandAction action = commandAction;
        switch (app.optString("App Name").replace("[\"OpenWeb\"]", "OpenWeb")) {
            case "robot":
                commands.add(() -> action.robot(fields(app, RobotEntity.class)));
                break;
            case "route_map":
            case "navigation":
                commands.add(() -> action.callClientShowRouteMap(fields(app, RouteMapInfo.class)));
                break;
            case "OpenWeb":
                commands.add(() -> action.callClientShowWeb(fields(app, OpenWebCommand.UrlEntity.class)));
                break;
            case "SetCalendarEvent":
            case "Calendar":
            case "create_alarm": {
                long time = -1;
                try {
                    time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(app.optString("time")).getTime();
                } catch (ParseException ignored) {
                }
                AddCalendarEntity entity = new AddCalendarEntity(time, app.optString("title"), time < 0);
                commands.add(() -> action.callAddCalendar(entity));
                break;
            }
            case "month_calendar":
                commands.add(() -> action.callCalendar("open"));
                break;
            case "Download":
                commands.add(() -> action.callClientDownloadApp(fields(app, DownAppData.class)));
                break;
            case "map": {
                OpenMapCommand map = new OpenMapCommand();
                map.mMapInfo = fields(app, OpenMapCommand.MapInfo.class);
                AppData item = new AppData();
                item.serverCommand = map;
                items.add(item);
                break;
            }
            case "PhoneCall":
                items.add(preFormatted("call_info", new JSONArray().put(app)));
                break;
            default:
                Log.d(TAG, "App output not taken: " + app);
        }
    }

    /** The answer (message 10002), then the commands that came with it, on the main thread. */
    void deliver(CommunicationData answer, List<Runnable> commands) {
        postToUi(10002, answer);
        for (int i = 0; commandAction != null && i < commands.size(); i++) {
            commands.get(i).run();
        }
    }

    /**
     * Turns the dialog service's outputs into the answer the app's screens read; the commands among
     * them go into commands.
     */
    CommunicationData parseAnswer(JSONObject reply, List<Runnable> commands) {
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
            JSONObject replace = output.optJSONObject("Replace");
            JSONObject business = output.optJSONObject("Interface");
            if (sentence != null) {
                answer.displayText = sentence.optString("Content", null);
                answer.ttsText = answer.displayText;
            } else if (preFormatted != null && preFormatted.optJSONObject("json_data") != null) {
                JSONObject json = preFormatted.optJSONObject("json_data");
                answer.lstData.add(preFormatted(json.optString("type"), json.optJSONArray("data")));
            } else if (output.optJSONObject("App") != null) {
                appOutput(output.optJSONObject("App"), answer.lstData, commands);
            } else if (replace != null) {
                ReplaceData data = new ReplaceData();
                data.data = GSON.fromJson(replace.toString(), ReplaceData.ReplaceJsonData.class);
                answer.lstData.add(data);
            } else if (business != null) {
                QuestionRecommendData data = new QuestionRecommendData();
                data.data = new QuestionRecommendData.QuestionRecommendEntity();
                JSONObject words = business.optJSONObject("MeasureWordQuery");
                data.data.measureWordQueryEntity = words == null ? null : GSON.fromJson(String.valueOf(words.optJSONArray("wordList")),
                        new TypeToken<List<QuestionRecommendData.MeasureWordQueryEntity>>() { }.getType());
                data.data.askSearchEntity = GSON.fromJson(String.valueOf(business.optJSONObject("AskSearchEntity")),
                        QuestionRecommendData.AskSearchEntity.class);
                data.data.searchKey = business.optString("SearchKey", null);
                data.data.replaceData = GSON.fromJson(String.valueOf(business.optJSONObject("Replace")),
                        ReplaceData.ReplaceJsonData.class);
                answer.lstData.add(data);
            } else if (selection != null) {
                OptionData option = new OptionData();
                option.optionId = Integer.parseInt(selection.optString("selection_id", "0"), 16);
                option.options = new ArrayList<String>();
                JSONArray labels = selection.optJSONArray("options");
                for (int j = 0; labels != null && j < labels.length(); j++) {
                    option.options.add(labels.optString(j));
                }
                option.descriptionData = GSON.fromJson(String.valueOf(selection.optJSONObject("description")),
                        BaseData.DescriptionData.class);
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
                    final List<Runnable> commands = new ArrayList<>();
                    try {
                        FormBody.Builder form = new FormBody.Builder().add("text", text == null ? "" : text)
                                .add("clientId", getPackageName());
                        Location fix = lastFix();
                        if (fix != null) {
                            form.add("latitude", String.valueOf(fix.getLatitude()))
                                    .add("longitude", String.valueOf(fix.getLongitude()));
                        }
                        Request request = new Request.Builder().url(url).post(form.build()).build();
                        try (Response response = client.newCall(request).execute()) {
                            JSONObject reply = new JSONObject(processReply(response.body().string()));
                            JSONObject query = reply.optJSONObject("data");
                            if ("query".equals(reply.optString("data_type")) && query != null
                                    && "music".equals(query.optString("type"))) {
                                musicCommand(query);
                                return;
                            }
                            answer = parseAnswer(reply, commands);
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
                            deliver(result, commands);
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
                List<Runnable> commands = new ArrayList<>();
                deliver(parseAnswer(new JSONObject(answer.answer), commands), commands);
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
