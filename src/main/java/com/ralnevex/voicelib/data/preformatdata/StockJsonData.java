package com.ralnevex.voicelib.data.preformatdata;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;

/**
 * Stock quotes: one share, or the two market indexes (Shanghai, then Shenzhen).
 */
public class StockJsonData extends JsonData {
    public List<StockData> mStockData;

    @Override
    public boolean parse(Context context, JSONArray jsonArray, PreFormatData preFormatData) {
        try {
            mStockData = parseItems(jsonArray, StockData.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * One quote: name, code, current price, change (amount and rate), open, close, high and low
     * price, volume, turnover and time (epoch milliseconds as text).
     */
    public static class StockData {
        public String name;
        public String id;
        public String cur_price;
        public String change_amount;
        public String change_rate;
        public String price_start;
        public String price_end;
        public String price_high;
        public String price_low;
        public String volume;
        public String amount;
        public String time;
    }
}
