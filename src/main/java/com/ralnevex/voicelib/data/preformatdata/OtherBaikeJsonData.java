package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import com.google.gson.Gson;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An encyclopedia entry.
 */
public class OtherBaikeJsonData extends JsonData {
    public OtherBaikeData mOtherBaikeData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // The answer is one object; only the first element is read.
            JSONObject object = jsonArray.getJSONObject(0);
            mOtherBaikeData = new Gson().fromJson(object.toString(), OtherBaikeData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The entry: its picture, its text, and its facts as pairs of field_name[i] and field_value[i].
     */
    public static class OtherBaikeData {
        public String photo_url;
        public String description;
        public String[] field_name;
        public String[] field_value;
    }
}
