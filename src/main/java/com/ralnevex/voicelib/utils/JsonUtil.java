package com.ralnevex.voicelib.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads answer JSON with explicit fallbacks: a key that is missing or holds JSON null gives the
 * fallback (unlike JSONObject.optString, which gives "" or "null").
 */
public class JsonUtil {

    public static String optString(JSONObject object, String key, String fallback) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return fallback;
        }
        return object.optString(key, fallback);
    }

    /**
     * A value that is not a number (nor a text holding one) also gives the fallback.
     */
    public static long optLong(JSONObject object, String key, long fallback) {
        if (object == null || !object.has(key) || object.isNull(key)) {
            return fallback;
        }
        return object.optLong(key, fallback);
    }

    /**
     * The object under the key, or null when it is missing or not an object.
     */
    public static JSONObject optJsonObj(JSONObject object, String key) {
        if (object == null) {
            return null;
        }
        return object.optJSONObject(key);
    }

    /**
     * The array under the key as numbers, or null when it is missing or not an array. An entry
     * that is not a number reads as 0.
     */
    public static long[] optLongArray(JSONObject object, String key) {
        JSONArray array = object == null ? null : object.optJSONArray(key);
        if (array == null) {
            return null;
        }
        long[] values = new long[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.optLong(i);
        }
        return values;
    }
}
