package com.ralnevex.voicelib.data;

import java.util.ArrayList;

/**
 * An answer item that asks the user to choose: optionId names the kind of choice (call, SMS,
 * cooking, news...), options holds the labels in order.
 */
public class OptionData extends BaseData {
    public int optionId;
    public ArrayList<String> options;
}
