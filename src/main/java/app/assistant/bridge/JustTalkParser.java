/*
 * Validates and reshapes the JSON that a dialog engine returns for one utterance before the app
 * renders it. processDialogResult first narrows the text to the latest alarm or calendar output.
 * It then walks the "Just Talk Dialog Outputs" array from last to first, checking each output's
 * tag, selection, app or replace name against the static allowlist methods below, and one miss
 * swaps the whole reply for a fixed "don't know" dialog. Outputs carrying an "Interface" object
 * are then rebuilt by buildJustTalkOutput, which may call backend APIs. The types seen are
 * uploaded as a statistics event, and process just delegates to processDialogResult.
 */
package app.assistant.bridge;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.helper.ViewStatusHelper;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.card.bundle.VipAccessChecker;
import app.data.entity.AskSearchEntity;
import app.data.entity.MeasureWordQueryEntity;
import app.kuwo.download.NetworkErrorMessages;
import app.net.api.ApiRequests;
import app.speech.TextProcessor;
import app.stats.upload.StatsUploader;

import retrofit2.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.orhanobut.logger.Logger;

public class JustTalkParser implements TextProcessor {

    @Override
    public String process(String text) {
        // Returns the possibly replaced reply text; input that is not JSON comes back as given.
        return processDialogResult(text);
    }

    /**
     * 构造自导航数据
     */
    public static String buildJustTalkOutput(JSONArray outputs) {
        // Set as soon as any output has an "Interface" object, even one whose App Name is not
        // "Business"; it decides whether the method may return null at the end.
        boolean hasBusiness = false;
        // Holds the result: the rebuilt business JSON, a network-error JSON, or null. A later
        // Business output overwrites whatever an earlier one set.
        String justTalkInput = null;
        for (int i = 0; i < outputs.length(); i++) {
            JSONObject jo = outputs.optJSONObject(i);
            if (jo == null) {
                continue;
            }
            JSONObject interfaceJson = jo.optJSONObject("Interface");

            // 使用自导航数据
            if (interfaceJson == null) {
                continue;
            }
            hasBusiness = true;
            String appName = interfaceJson.optString("App Name");
            if (!"Business".equals(appName)) {
                continue;
            }
            String contentName = interfaceJson.optString("Content");
            // The screen the voice request came from becomes the "source" statistics field: 0 for
            // the main view, 1 for the card view, 2 for question recommendation. Any other status
            // adds no source key.
            ViewStatusHelper.ViewStatus viewStatus = ViewStatusHelper.companion.getViewStatus();
            Map<String, Object> params = new HashMap<>();
            switch (viewStatus) {
                case MAIN_VIEW: {
                    params.put("source", 0); // 首页录音键
                    break;
                }
                case CARD_VIEW: {
                    params.put("source", 1); // 功能卡片页面录音键
                    break;
                }
                case QUESTION_RECOMMEND_VIEW: {
                    params.put("source", 2); // 猜你想问进行语音查询
                    break;
                }
                default: {
                    break;
                }
            }
            MeasureWordQueryEntity measureWordQueryEntity = null;
            AskSearchEntity askSearchEntity = null;
            StringBuilder idiom = null;
            // Both branches report statistics event 100147 with the same params, differing only in
            // "type". Any other Content value makes no API call and reaches the continue below
            // with both entities null.
            if ("selftest".equals(contentName)) { // 自测判断数量词
                params.put("type", "selftest");
                StatsUploader.reportWithExtra(100147, params);

                // The Response is returned directly and read on the next line, so the request has
                // completed by then. The content name itself, which is "selftest" here, is sent as
                // the query.
                Response<BaseEntity<MeasureWordQueryEntity>> apiResponse =
                        ApiRequests.queryMeasureWords(contentName);
                if (apiResponse.isSuccessful() && null != apiResponse.body() && apiResponse.body().isSuccess()) {
                    measureWordQueryEntity = apiResponse.body().getResult();
                } else {
                    // An HTTP failure, empty body or unsuccessful result leaves the entity null,
                    // so this error JSON becomes the result unless a later Business output
                    // overwrites it.
                    justTalkInput = NetworkErrorMessages.getNetworkErrorJson();
                }
            } else if ("disease".equals(contentName)) { // 疾病
                JSONArray keywordArray = interfaceJson.optJSONArray("keyword");
                params.put("type", "disease");
                StatsUploader.reportWithExtra(100147, params);

                // Keywords are joined by single spaces into the search key, e.g. ["cold","cough"]
                // gives "cold cough". A missing or empty array yields the error JSON instead.
                if (null != keywordArray && keywordArray.length() > 0) {
                    List<String> keywords = new ArrayList<>();
                    idiom = new StringBuilder();
                    for (int index = 0; index < keywordArray.length(); index++) {
                        String keyword = keywordArray.optString(index);
                        keywords.add(keyword);
                        if (idiom.length() > 0) {
                            idiom.append(" ");
                        }
                        idiom.append(keyword);
                    }
                    Response<BaseEntity<AskSearchEntity>> apiResponse = ApiRequests.searchWords(keywords);
                    // A failed search here sets no error JSON, unlike the selftest branch, so this
                    // output is just skipped by the null check below.
                    if (apiResponse.isSuccessful() && null != apiResponse.body() && apiResponse.body().isSuccess()) {
                        askSearchEntity = apiResponse.body().getResult();
                    }
                } else {
                    justTalkInput = NetworkErrorMessages.getNetworkErrorJson();
                }
            }
            // Nothing to show for this output; justTalkInput keeps whatever it held, possibly the
            // error JSON set above.
            if (null == measureWordQueryEntity && null == askSearchEntity) {
                continue;
            }
            // Builds {"Just Talk Dialog Outputs":[{"Interface":{...}}]}. The inner object gets
            // Replace, MeasureWordQuery, AskSearchEntity and SearchKey, each only when present.
            JsonObject business = new JsonObject();
            JsonArray dialogOutputs = new JsonArray();
            business.add("Just Talk Dialog Outputs", dialogOutputs);
            JsonObject dialogOutput = new JsonObject();
            dialogOutputs.add(dialogOutput);
            JsonObject shopping = new JsonObject();
            dialogOutput.add("Interface", shopping);
            // Scans every output, not just the current one, for a "Replace" object. Adding under
            // the same key replaces the earlier value, so the last Replace in the array wins.
            for (int j = 0; j < outputs.length(); j++) {
                JSONObject sub = outputs.optJSONObject(j);
                if (sub == null) {
                    continue;
                }
                JSONObject replace = sub.optJSONObject("Replace");
                if (null != replace) {
                    shopping.add("Replace", new Gson().fromJson(replace.toString(), JsonObject.class));
                }
            }
            if (null != measureWordQueryEntity) {
                shopping.add("MeasureWordQuery", new Gson().toJsonTree(measureWordQueryEntity));
            }
            if (null != askSearchEntity) {
                shopping.add("AskSearchEntity", new Gson().toJsonTree(askSearchEntity));
            }
            if (null != idiom) {
                shopping.addProperty("SearchKey", idiom.toString());
            }
            justTalkInput = business.toString();
        }
        // Returns null when no output had an Interface, so the caller keeps its own data, and
        // returns the built or error JSON when one was set. Only when Interface outputs existed
        // but none produced anything does it fall through.
        if (!hasBusiness || null != justTalkInput) {
            return justTalkInput;
        }
        // Just Talk返回的原始数据
        JSONArray items = new JSONArray();
        // The fallback keeps every output without an Interface, in order, e.g. [Sentence,
        // Interface, App] becomes [Sentence, App].
        for (int i = 0; i < outputs.length(); i++) {
            JSONObject item = outputs.optJSONObject(i);
            if (item == null) {
                continue;
            }
            if (null != item.optJSONObject("Interface")) {
                continue;
            }
            items.put(item);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("Just Talk Dialog Outputs", items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        justTalkInput = data.toString();
        return justTalkInput;
    }

    /**
     * 提取最近的一次闹钟设置
     */
    public static String filterSetAlarmOutput(String data) {
        try {
            JSONObject output = new JSONObject(data);
            JSONArray dialogOutputs = output.optJSONArray("Just Talk Dialog Outputs");
            if (null != dialogOutputs) {
                // Walks from the end so the latest SetCalendarEvent or create_alarm output is
                // picked. The whole reply is then replaced by a copy holding only that output, and
                // every other output is dropped.
                for (int i = dialogOutputs.length() - 1; i >= 0; i--) {
                    JSONObject dialogOutput = dialogOutputs.optJSONObject(i);
                    if (null == dialogOutput) {
                        continue;
                    }
                    JSONObject app = dialogOutput.optJSONObject("App");
                    if (null == app) {
                        continue;
                    }
                    String app_name = app.optString("App Name", "");
                    if ("SetCalendarEvent".equals(app_name) || "create_alarm".equals(app_name)) {
                        JSONObject jsonObject = new JSONObject();
                        JSONArray jsonArray = new JSONArray();
                        jsonObject.put("Just Talk Dialog Outputs", jsonArray);
                        jsonArray.put(dialogOutput);
                        data = jsonObject.toString();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Invalid JSON or a missing array leaves data as passed in, so the caller still gets a
            // string back.
            Logger.w(e.getMessage());
        }
        return data;
    }

    /**
     * Dialog的数据重新封装
     *
     * @param input 原始数据
     */
    public static String processDialogResult(String input) {
        // Set by a failed allowlist check; the loop stops at the first such failure and the reply
        // is then swapped for the unknown reply.
        boolean unknown = false;
        // Collects the types seen for statistics event 100071. Because the loop runs backwards, a
        // key seen in several outputs ends with the value from the earliest of them.
        Map<String, Object> hashMap = new HashMap<>();
        // 提取最近的一次闹钟设置
        String data = filterSetAlarmOutput(input);
        try {
            JSONObject output = new JSONObject(data);
            JSONArray dialogOutputs = output.optJSONArray("Just Talk Dialog Outputs");
            if (null != dialogOutputs) {
                for (int i = dialogOutputs.length() - 1; i >= 0; i--) {
                    JSONObject dialogOutput = dialogOutputs.optJSONObject(i);
                    if (null == dialogOutput) {
                        continue;
                    }
                    JSONObject subOutput;
                    boolean enterSentence = true;
                    // Kinds are tried in a fixed order: Sentence, Question, Selection,
                    // PreFormatted, App, Replace. Once one is found subOutput is non-null and the
                    // later checks are skipped, so each output is judged by its first matching
                    // kind only.
                    subOutput = dialogOutput.optJSONObject("Sentence");
                    if (null == subOutput) {
                        subOutput = dialogOutput.optJSONObject("Question");
                        enterSentence = false;
                    }
                    if (null != subOutput) {
                        String elementType = subOutput.optString("tag");
                        if (enterSentence) {
                            hashMap.put("sentence", elementType);
                        } else {
                            hashMap.put("question", elementType);
                        }
                        if (!isKnownTag(elementType)) {
                            unknown = true;
                            break;
                        }
                    }
                    if (null == subOutput) {
                        subOutput = dialogOutput.optJSONObject("Selection");
                        if (null != subOutput) {
                            // The id is judged by its prefix; see isSelectionId.
                            String selectionId = subOutput.optString("selection_id");
                            hashMap.put("selection", selectionId);
                            if (!isSelectionId(selectionId)) {
                                unknown = true;
                                break;
                            }
                        }
                    }
                    if (null == subOutput) {
                        subOutput = dialogOutput.optJSONObject("PreFormatted");
                        if (null != subOutput) {
                            // A PreFormatted object without json_data is accepted and records
                            // nothing.
                            JSONObject json = subOutput.optJSONObject("json_data");
                            if (json != null) {
                                String type = json.optString("type");
                                hashMap.put("preFormatted", type);
                                if (json != null && !isSentenceTag(type)) {
                                    unknown = true;
                                    break;
                                }
                            }
                        }
                    }
                    // 处理返回app不支持
                    if (null == subOutput) {
                        subOutput = dialogOutput.optJSONObject("App");
                        if (null != subOutput) {
                            String app_name = subOutput.optString("App Name", "");
                            String behavior = subOutput.optString("behavior");
                            // An app name delivered as the JSON-array text ["OpenWeb"] is treated
                            // as the plain name OpenWeb before the allowlist check.
                            if (app_name.equals("[\"OpenWeb\"]")) {
                                app_name = "OpenWeb";
                            }
                            // For statistics only, function_type stands in when behavior is empty;
                            // the robot check below still reads the raw behavior.
                            if (TextUtils.isEmpty(behavior)) {
                                behavior = subOutput.optString("function_type");
                            }
                            Map<String, String> appHashMap = new HashMap<>();
                            appHashMap.put("AppName", app_name);
                            if (!TextUtils.isEmpty(behavior)) {
                                appHashMap.put("type", behavior);
                            }
                            hashMap.put("app", appHashMap);
                            if (!isAppNameSupported(app_name)) {
                                unknown = true;
                                break;
                            }
                            // Apps that pass the name check are narrowed further: robot needs a
                            // known behavior and switch_mobile_function a known function_type.
                            // isRobotType also adds robotType to the statistics map.
                            if (app_name.equals("robot") && !isRobotType(hashMap, subOutput.optString("behavior"))) {
                                unknown = true;
                                break;
                            }
                            if (app_name.equals("switch_mobile_function")
                                    && !isFunctionType(subOutput.optString("function_type"))) {
                                unknown = true;
                                break;
                            }
                        }
                    }
                    if (null == subOutput) {
                        subOutput = dialogOutput.optJSONObject("Replace");
                        if (null != subOutput) {
                            String app_name = subOutput.optString("App Name", "");
                            // Only the replace name OpenBaidu is allowed; an empty name also
                            // counts as unknown.
                            if (!isReplaceApp(app_name)) {
                                unknown = true;
                                break;
                            }
                        }
                    }
                }
                // Runs even when unknown was set, but the unknown reply below replaces data then.
                // It gets the array from the filtered data, so after an alarm match it sees only
                // that one output.
                String newData = buildJustTalkOutput(dialogOutputs);
                if (null != newData) {
                    data = newData;
                }
            } else { // query
                // Replies without a dialog output array are checked only when data_type is
                // "query". A missing data object or any other data_type leaves the reply as is.
                String data_type = output.optString("data_type");
                if ("query".equals(data_type)) {
                    JSONObject query = output.optJSONObject("data");
                    if (query != null) {
                        String queryType = query.optString("type");
                        if (!isQueryType(queryType)) {
                            unknown = true;
                        }
                    }
                }
            }
            // The statistics then report only sentence "ds", discarding the types collected so
            // far.
            if (unknown) {
                hashMap.clear();
                hashMap.put("sentence", "ds");
                data = getUnknownReply();
            }
        } catch (Exception e) {
            // A parsing or processing failure keeps data as it stood at that point, which may
            // already be the filtered text.
            Logger.w(e.getMessage());
        }
        // Nothing is reported when no recognised kind was found, e.g. an array whose outputs carry
        // none of the six keys.
        if (!hashMap.isEmpty()) {
            StatsUploader.reportWithExtra(100071, hashMap);
        }
        return data;
    }

    /**
     * Builds the fallback dialog JSON from the localized i_do_not_know string.
     */
    public static String getUnknownReply() {
        return NetworkErrorMessages.buildDialogJson(3,
                MainApplication.getApplication().getString(R.string.i_do_not_know), 1007);
    }

    /**
     * 解析<b>robot</b>下面类型
     */
    public static boolean isRobotType(Map hashMap, String type) {
        // An empty behavior is rejected without touching the map; any non-empty one is recorded as
        // robotType before the check, known or not.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        hashMap.put("robotType", type);
        boolean isRobotType;
        switch (type) {
            case "diseasetest":
            case "lvtong":
            case "phonedoctor":
            case "expertvideo":
            case "expertnovideo":
            case "expertdetail":
            case "healthinfo":
            case "healthcourse":
            case "healthfood":
            case "somatoplasm":
            case "healthcard":
            case "heartbeat":
            case "countstep":
            case "healthcoin":
            case "fatscale":
            case "solarterm":
            case "nurse":
            case "myhealthcard":
            case "personalitysetting": {
                isRobotType = true;
                break;
            }
            default: {
                isRobotType = false;
                break;
            }
        }
        return isRobotType;
    }

    /**
     * 解析<b>App Name</b>下面类型
     */
    public static boolean isAppNameSupported(String name) {
        // Switching on a String throws on null, so callers must pass a non-null name;
        // processDialogResult defaults it to "", which falls to default and returns false.
        // Matching is case-sensitive.
        boolean isAppName;
        switch (name) {
            case "map":
            case "PhoneCall":
            case "SMS":
            case "save_sms":     // 保存草稿
            case "delete_memo":
            case "create_memo":

            case "Download":
            case "play_video":

            case "add_contact":
            case "del_contact":


            case "pair_bluetooth":

            case "navigation":

            case "robot":
            case "route_map":

            case "OpenWeb":
            case "switch_mobile_function":
            case "Calendar":
                isAppName = true;
                break;
            case "month_calendar":
            case "SetCalendarEvent":
            case "create_alarm": {
                // Calendar and alarm apps, and OpenExe below, pass only while VipAccessChecker
                // reports feature 20 unlocked, so the same reply can be accepted or rejected
                // depending on that state.
                isAppName = VipAccessChecker.INSTANCE.isFeatureUnlocked(20);
                break;
            }
            case "OpenExe": {
                isAppName = VipAccessChecker.INSTANCE.isFeatureUnlocked(20);
                break;
            }
            default: {
                isAppName = false;
                break;
            }
        }
        return isAppName;
    }

    /**
     * 解析<b>PreFormatted</b>下面类型
     */
    public static boolean isSentenceTag(String tag) {
        // Checks the json_data type of a PreFormatted output. Empty input is rejected, and
        // matching is case-sensitive, so "hotel" fails while "Hotel" passes.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        boolean isSentenceTag;
        switch (tag) {
            case "weather":
            case "news":
            case "cooking":
            case "joke":
            case "poem":
            case "calendar":
            case "contact":
            case "phonecall":
            case "call":
            case "poi":
            case "route":
            case "translate":
            case "math":
            case "stock":
            case "encyclopedia":
            case "shopping":
            case "exchange_rate":
            case "health":     // 健康资讯
            case "tv_program": // 当地电视节目单
            case "bus":
            case "unitconvert":
            case "openapp":
            case "Hotel":
            case "fuzzy":
            case "gdbus_info":
            case "tvprogram":
            case "call_info":
            case "poi_reference":
            case "bus_info": {
                isSentenceTag = true;
                break;
            }
            default: {
                isSentenceTag = false;
                break;
            }
        }
        return isSentenceTag;
    }

    /**
     * 解析<b>query</b>下面类型
     */
    public static boolean isQueryType(String type) {
        // Checks data.type of a query-style reply that has no dialog output array; empty input is
        // rejected.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        boolean isQueryType;
        switch (type) {
            case "Calls":
            case "new_email":
            case "music_playing":
            case "video":
            case "music":
            case "applist":
            case "memo":
            case "calendar_info":
            case "web_data":
            case "position_alarm": {
                isQueryType = true;
                break;
            }
            default: {
                isQueryType = false;
                break;
            }
        }
        return isQueryType;
    }

    /**
     * 解析<b>replace</b>下面类型
     */
    public static boolean isReplaceApp(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        boolean isReplaceApp;
        switch (name) {
            case "OpenBaidu": {
                isReplaceApp = true;
                break;
            }
            default: {
                isReplaceApp = false;
                break;
            }
        }
        return isReplaceApp;
    }

    /**
     * 解析<b>Selection</b>下面类型
     */
    public static boolean isSelectionId(String selectionId) {
        // Ids need at least five characters. The last four are dropped and the rest must be a
        // listed prefix: "10123" gives "1" and passes, "120045" gives "12" and fails, and "1234"
        // is too short.
        if (TextUtils.isEmpty(selectionId) || selectionId.length() < 5) {
            return false;
        }
        boolean isSelectionId;
        String pre = selectionId.substring(0, selectionId.length() - 4);
        switch (pre) {
            case "1":
            case "2":
            case "5":
            case "6":
            case "8":
            case "9":
            case "10":
            case "11":
            case "13":
            case "14":
            case "15": {
                isSelectionId = true;
                break;
            }
            default: {
                isSelectionId = false;
                break;
            }
        }
        return isSelectionId;
    }

    /**
     * 根据<b>Sentence/Question</b>判断走什么缺省
     *
     * @param type Type value from [Sentence/Question]
     */
    public static boolean isKnownTag(String type) {
        // Checks the tag of a Sentence or Question output; empty tags are rejected. "ds", the tag
        // processDialogResult reports for unknown replies, is itself in the list.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        boolean isKnownType;
        switch (type) {
            case "weather":
            case "news":
            case "cooking":
            case "joke":
            case "poem":
            case "reminder":
            case "sms":
            case "contact":
            case "phonecall":
            case "call":
            case "poi":
            case "translate":
            case "math24":
            case "math":
            case "stock":
            case "cyclopaedia":
            case "shopping":
            case "date":
            case "exchangerate":
            case "ticket":
            case "hotel":
            case "zipcode":
            case "health":
            case "tv_program":
            case "unitconvert":
            case "objsearch":
            case "openapp":
            case "Hotel":
            case "fuzzy":
            case "robot":
            case "mobilesetting":
            case "tvprogram":
            case "call_info":
            case "nonsense":
            case "ds":
            case "exception": {
                isKnownType = true;
                break;
            }
            default:
                isKnownType = false;
                break;
        }
        return isKnownType;
    }

    /**
     * 根据功能点的值来判断
     *
     * @param type 功能点的值，有gps,volume
     */
    public static boolean isFunctionType(String type) {
        // Checks the function_type of a switch_mobile_function app. Empty values are rejected, and
        // only these exact lowercase spellings pass.
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        boolean isFunctionType;
        switch (type) {
            case "wifi":
            case "gps":
            case "bluetooth":
            case "bluetooth_visible":
            case "brightness":
            case "volume":
            case "vibrate":
            case "mute":
            case "data_connection_all":
            case "camera": {
                isFunctionType = true;
                break;
            }
            default: {
                isFunctionType = false;
                break;
            }
        }
        return isFunctionType;
    }
}
