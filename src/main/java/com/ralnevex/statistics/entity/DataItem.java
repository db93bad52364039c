package com.ralnevex.statistics.entity;

import java.util.Map;

/** One reported event: function code, extra values, time of the event (ms). */
public class DataItem {
    public String func;
    public Map<String, Object> extra;
    public String ot;

    @Override
    public String toString() {
        return "DataItem{func=" + func + ", ot=" + ot + ", extra=" + extra + "}";
    }
}
