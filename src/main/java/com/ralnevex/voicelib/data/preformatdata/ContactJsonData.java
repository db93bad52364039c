/*
 * Reads each element of the answer array as one ContactData through parseItems into mContactData,
 * and returns false if any element fails.
 */
package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * Contacts found for the question.
 */
public class ContactJsonData extends JsonData {
    public List<ContactData> mContactData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            mContactData = parseItems(jsonArray, ContactData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One contact: its id, name and numbers by kind.
     */
    public static class ContactData {
        /**
         * Gson leaves id at 0 and each phone array null when the JSON lacks that key.
         */
        public int id;
        public String display_name;
        public String[] mobile_phone;
        public String[] home_phone;
        public String[] work_phone;
        public String[] other_phone;
    }
}
