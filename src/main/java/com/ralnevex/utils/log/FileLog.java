/*
 * Mirrors each d and e message to logcat, then, if enabled, builds a timestamped line and hands
 * the append to the shared pool. The daily file name and the line's time come from the same
 * moment, and the class lock stops appends from different pool threads interleaving in a file.
 */
package com.ralnevex.utils.log;

import android.util.Log;

import com.ralnevex.utils.file.FileUtils;
import com.ralnevex.utils.thread.ThreadPool;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Logs to logcat and, when switched on by setConfig, appends the lines to a log file of the day
 * under &lt;root&gt;/log/.
 */
public class FileLog {

    private static volatile String sLogDir;
    private static volatile boolean sEnabled;

    public static void setConfig(String rootPath, boolean enabled) {
        // A null root leaves sLogDir null, which write treats as switched off whatever enabled
        // says.
        sLogDir = rootPath == null ? null : new File(rootPath, "log").getAbsolutePath();
        sEnabled = enabled;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    private static void write(String level, String tag, String msg) {
        // The volatile is read once so a concurrent setConfig cannot change the directory between
        // the check and its use.
        final String dir = sLogDir;
        if (!sEnabled || dir == null) {
            return;
        }
        Date now = new Date();
        final String file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log").getAbsolutePath();
        // A line reads like "09:15:02.123 D/Net: ok" followed by CRLF.
        final String line = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/" + tag + ": " + msg + "\r\n";
        ThreadPool.init().execute(() -> {
            synchronized (FileLog.class) {
                FileUtils.writeFileAppend(file, line);
            }
        });
    }
}
