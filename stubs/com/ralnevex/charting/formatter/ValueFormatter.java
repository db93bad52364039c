// Stand-in for the chart library's ValueFormatter (the project's copy under com.ralnevex.charting;
// not served): the text of an axis label or value. A whole number is written without decimals (the
// callers key their labels by "1", "2", ...).
package com.ralnevex.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }
}
