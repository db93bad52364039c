/*
 * Reads each element of the answer array as one PoemData through parseItems into mPoemData, and
 * returns false if any element fails.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * Poems found for the question.
 */
public class PoemJsonData extends JsonData {
    public List<PoemData> mPoemData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            // A null array gives an empty list, so mPoemData is set whenever parse returns true.
            mPoemData = parseItems(jsonArray, PoemData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One poem.
     */
    public static class PoemData {
        public String title;
        public String author;
        public String content;
    }
}
