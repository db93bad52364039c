package com.ralnevex.main.function.main.event;

import java.util.List;

/**
 * Shows the daily reminder (or, for show type 3, the instant reminder) with its items.
 */
public class StartDailyReminderEvent {

    private final List<Object> list;
    private final int showType;

    public StartDailyReminderEvent(List<Object> list, int showType) {
        this.list = list;
        this.showType = showType;
    }

    public List<Object> getList() {
        return list;
    }

    public int getShowType() {
        return showType;
    }
}
