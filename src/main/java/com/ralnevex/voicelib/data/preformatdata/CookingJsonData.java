package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import com.ralnevex.voicelib.utils.JsonUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A recipe: the dish's name and the recipe as the card shows it.
 */
public class CookingJsonData extends JsonData {
    public String name;
    public String cooking;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // The answer is one object; only the first element is read.
            JSONObject object = jsonArray.getJSONObject(0);
            name = JsonUtil.optString(object, "name", null);
            cooking = JsonUtil.optString(object, "cooking", null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
