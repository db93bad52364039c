/*
 * Static helpers for running work on the UI thread, checking names against a character pattern,
 * formatting counts and decimals, and finding the current process name. The only shared state is
 * one main-thread Handler.
 */
package com.ralnevex.utils;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.BufferedReader;
import java.io.FileReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

public class CommonUtil {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Chinese characters, letters and the middle dot of foreign names. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z·]+$");

    /**
     * On the main thread the runnable runs at once and finishes before this returns. On any other
     * thread it is queued and runs later.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static boolean matchName(String name) {
        // Null and empty names fail, since the pattern needs at least one character. Any space
        // also fails, as in "Anna Li".
        return name != null && NAME.matcher(name).matches();
    }

    /** Counts of ten thousand and more as "1.2万", smaller ones as they are. */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Rounds half up to one decimal. For example, 12345 gives "1.2万", 20000 gives 2.0, which
        // stripTrailingZeros turns into "2万", and 99999 gives 10.0, shown as "10万". Negative
        // counts stay below 10000 and are printed as they are.
        BigDecimal value = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000), 1, RoundingMode.HALF_UP);
        return value.stripTrailingZeros().toPlainString() + "万";
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    /** Rounds half up to the given number of decimal places. */
    public static double scaleFormat(double value, int scale) {
        // valueOf starts from the double's shortest decimal string, so 2.675 at scale 2 gives
        // 2.68.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }

    /** The name of the current process. */
    public static String getProcessName() {
        // API 28 has Application.getProcessName. Older systems read the cmdline file, whose line
        // ends in NUL characters that trim removes. Any read failure returns null.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/" + Process.myPid() + "/cmdline"))) {
            String name = reader.readLine();
            return name == null ? null : name.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
