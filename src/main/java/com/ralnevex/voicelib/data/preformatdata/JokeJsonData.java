package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import com.ralnevex.voicelib.utils.JsonUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A joke, with the server's id for it.
 */
public class JokeJsonData extends JsonData {
    public String joke;
    public ServiceData serviceData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // The answer is one object; only the first element is read.
            JSONObject object = jsonArray.getJSONObject(0);
            joke = JsonUtil.optString(object, "joke", null);
            JSONObject serviceObject = JsonUtil.optJsonObj(object, "serviceData");
            if (serviceObject != null) {
                serviceData = new ServiceData();
                serviceData.id = JsonUtil.optString(serviceObject, "id", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The server's data about the joke: its id.
     */
    public static class ServiceData {
        public String id;
    }
}
