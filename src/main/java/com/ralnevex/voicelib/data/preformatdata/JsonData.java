package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The typed content of a preformatted answer item. Each subclass reads its own shape from the
 * answer's JSON array in parse, and returns false when the array does not fit.
 */
public abstract class JsonData {

    public abstract boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData);

    /**
     * Reads every element of the array as one item of the given type, with the item's field
     * names as the JSON keys. A null array gives an empty list; an element that is not a JSON
     * object of that shape throws.
     */
    protected static <T> ArrayList<T> parseItems(JSONArray jsonArray, Class<T> type) throws JSONException {
        ArrayList<T> list = new ArrayList<>();
        if (jsonArray == null) {
            return list;
        }
        Gson gson = new Gson();
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), type));
        }
        return list;
    }
}
