package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import com.ralnevex.voicelib.utils.JsonUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A call to make after a delay: the number to dial.
 */
public class CallDelayJsonData extends JsonData {
    public CallDelayData mCallDelayData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // The answer is one object; only the first element is read.
            JSONObject object = jsonArray.getJSONObject(0);
            CallDelayData data = new CallDelayData();
            data.contact_number = JsonUtil.optString(object, "contact_number", null);
            mCallDelayData = data;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The number to dial.
     */
    public static class CallDelayData {
        public String contact_number;
    }
}
