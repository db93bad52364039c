/*
 * Turns a timestamp string in epoch milliseconds into a label whose detail grows with its distance
 * from now. It shows the time only for today, the month, day and time within the current year, and
 * the full date and time otherwise. formatTime just delegates to formatTimeText.
 */
package app.selection.adapter;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class TimeFormatUtils {

    public static final String formatTime(String s) {
        return formatTimeText(s);
    }

    @SuppressLint({"SimpleDateFormat"})
    public static final String formatTimeText(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        Date date = new Date(System.currentTimeMillis());
        // A null input returns null; a non-numeric string makes Long.parseLong throw
        // NumberFormatException.
        if (s != null) {
            String format = simpleDateFormat.format(new Date(Long.parseLong(s)));
            // The years are compared as four-digit text in the default time zone, so "same year"
            // follows the device's zone.
            String format2 = simpleDateFormat.format(date);
            if (DateUtils.isToday(Long.parseLong(s))) {
                String format3 = new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(s)));
                Intrinsics.checkNotNullExpressionValue(format3, "simpleDateFormat.format(date)");
                return format3;
            } else if (Intrinsics.areEqual(format, format2)) {
                String format4 = new SimpleDateFormat("MM/dd HH:mm").format(new Date(Long.parseLong(s)));
                Intrinsics.checkNotNullExpressionValue(format4, "simpleDateFormat.format(date)");
                return format4;
            } else {
                String format5 = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(Long.parseLong(s)));
                Intrinsics.checkNotNullExpressionValue(format5, "simpleDateFormat.format(date)");
                return format5;
            }
        }
        return null;
    }
}
