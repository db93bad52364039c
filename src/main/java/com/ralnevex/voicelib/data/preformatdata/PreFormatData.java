package com.ralnevex.voicelib.data.preformatdata;

import com.ralnevex.voicelib.data.BaseData;

/**
 * An answer item whose content came preformatted from the server; jsonData holds it, parsed into
 * the type that fits (weather, POI, news...).
 */
public class PreFormatData extends BaseData {
    public JsonData jsonData;
}
