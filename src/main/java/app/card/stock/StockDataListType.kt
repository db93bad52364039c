/*
 * Holds the generic list type Gson needs to decode stock records.
 */
package app.card.stock

import com.ralnevex.voicelib.data.preformatdata.StockJsonData
import com.google.gson.reflect.TypeToken

class StockDataListType : TypeToken<List<StockJsonData.StockData>>() {
}
