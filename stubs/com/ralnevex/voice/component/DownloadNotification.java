// Stand-in for the voice SDK's download notifications (com.ralnevex.voice.component.DownloadNotification):
// one notification per tag, a progress bar while downloading (its delete sends the app's
// "<package>.voice_assistant.NOTIFICATION_CANCEL" broadcast with the tag as "id"), and a last one
// when the download is over. An icon given as a URL is not fetched: the system download icon shows.
package com.ralnevex.voice.component;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

public class DownloadNotification {
    private static final String CHANNEL = "voice_download";
    private static Context context;
    private static Handler handler;
    private static final Map<String, NotificationCompat.Builder> downloading = new HashMap<>();

    public static void init(Handler h, Context ctx) {
        handler = h;
        context = ctx.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager().createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Downloads", NotificationManager.IMPORTANCE_LOW));
        }
    }

    private static NotificationManager manager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int id(String tag) {
        return tag == null ? 0 : tag.hashCode();
    }

    private static void post(final Runnable r) {
        if (context == null) {
            return;
        }
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    public static void addDownloadingNotification(final String tag, final String title, String icon) {
        post(new Runnable() {
            @Override
            public void run() {
                Intent cancel = new Intent(context.getPackageName() + ".voice_assistant.NOTIFICATION_CANCEL");
                cancel.setPackage(context.getPackageName());
                cancel.putExtra("id", tag);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentTitle(title)
                        .setProgress(100, 0, true)
                        .setOnlyAlertOnce(true)
                        .setDeleteIntent(PendingIntent.getBroadcast(context, id(tag), cancel,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                downloading.put(tag, builder);
                manager().notify(id(tag), builder.build());
            }
        });
    }

    public static void updateNotification(final String tag, final int progress) {
        post(new Runnable() {
            @Override
            public void run() {
                NotificationCompat.Builder builder = downloading.get(tag);
                if (builder != null) {
                    builder.setProgress(100, progress, false);
                    manager().notify(id(tag), builder.build());
                }
            }
        });
    }

    public static void addDownloadOver(String tag, String title, String content, int icon) {
        addDownloadOver(tag, title, content, icon, null);
    }

    public static void addDownloadOver(String tag, String title, String content, String icon) {
        addDownloadOver(tag, title, content, android.R.drawable.stat_sys_download_done, null);
    }

    public static void addDownloadOver(String tag, String title, String content, String icon, Intent intent) {
        addDownloadOver(tag, title, content, android.R.drawable.stat_sys_download_done, intent);
    }

    public static void addDownloadOver(final String tag, final String title, final String content, final int icon,
                                       final Intent intent) {
        post(new Runnable() {
            @Override
            public void run() {
                downloading.remove(tag);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true);
                if (intent != null) {
                    builder.setContentIntent(PendingIntent.getActivity(context, id(tag), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }
                manager().notify(id(tag), builder.build());
            }
        });
    }

    public static void cancel(final String tag) {
        post(new Runnable() {
            @Override
            public void run() {
                downloading.remove(tag);
                manager().cancel(id(tag));
            }
        });
    }
}
