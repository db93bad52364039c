/*
 * Parses a translation answer into four text fields and makes the whole result Parcelable. parse
 * reads only the first object of the array and takes each field through JsonUtil.optString. A
 * missing or JSON-null key therefore becomes null instead of failing. writeToParcel and the Parcel
 * constructor move the same four strings in the same order.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import com.ralnevex.voicelib.utils.JsonUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A translation: what was asked, the text to translate, its translation and the target language
 * (a code such as "en" or "jp").
 */
public class TranslateJsonData extends JsonData implements Parcelable {
    public String ask;
    public String content;
    public String result;
    public String targetlang;

    public TranslateJsonData() {
    }

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        // An empty array, or a first element that is not an object, makes getJSONObject throw.
        // parse then returns false with no field set.
        try {
            // The answer is one object; only the first element is read.
            JSONObject object = jsonArray.getJSONObject(0);
            ask = JsonUtil.optString(object, "ask", null);
            content = JsonUtil.optString(object, "content", null);
            result = JsonUtil.optString(object, "result", null);
            targetlang = JsonUtil.optString(object, "targetlang", null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four strings go into the parcel, in the order ask, content, result,
        // targetlang. The Parcel constructor reads them back in that order, so both sides must
        // change together.
        dest.writeString(this.ask);
        dest.writeString(this.content);
        dest.writeString(this.result);
        dest.writeString(this.targetlang);
    }

    public TranslateJsonData(Parcel in) {
        this.ask = in.readString();
        this.content = in.readString();
        this.result = in.readString();
        this.targetlang = in.readString();
    }

    public static final Parcelable.Creator<TranslateJsonData> CREATOR = new Parcelable.Creator<TranslateJsonData>() {
        @Override
        public TranslateJsonData createFromParcel(Parcel source) {
            return new TranslateJsonData(source);
        }

        @Override
        public TranslateJsonData[] newArray(int size) {
            return new TranslateJsonData[size];
        }
    };
}
