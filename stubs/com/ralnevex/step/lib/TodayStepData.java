// Stand-in for the step-counter library's day record (com.ralnevex.step.lib.TodayStepData): the
// day (milliseconds at its start) and the steps counted on it.
package com.ralnevex.step.lib;

public class TodayStepData {
    private long date;
    private int step;

    public TodayStepData(long date, int step) {
        this.date = date;
        this.step = step;
    }

    public long getDate() {
        return date;
    }

    public int getStep() {
        return step;
    }
}
