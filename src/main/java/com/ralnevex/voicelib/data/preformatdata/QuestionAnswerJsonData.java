package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import com.ralnevex.voicelib.utils.JsonUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A plain answer text to a question.
 */
public class QuestionAnswerJsonData extends JsonData {
    public String answer;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // The answer is one object; only the first element is read.
            JSONObject object = jsonArray.getJSONObject(0);
            answer = JsonUtil.optString(object, "answer", null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
