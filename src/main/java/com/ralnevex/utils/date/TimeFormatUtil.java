package com.ralnevex.utils.date;

import java.util.Locale;

/** Play lengths given in seconds, as text. */
public class TimeFormatUtil {

    /** "m:ss", with hours in front when there are any ("h:mm:ss"). 65 gives "1:05". */
    public static String formatSecondTime(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /** "mm:ss", minutes counted past the hour. 65 gives "01:05". */
    public static String formatSecond(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
