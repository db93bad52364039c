/*
 * Builds one ongoing navigation notification during construction, then posts or removes it under
 * the fixed id 301. The init block must create closeIntent and fetch the NotificationManager
 * before building, because buildNotification reads both. Tapping the notification opens
 * targetClass, and the close icon in the custom layout sends a broadcast with a fixed action.
 */
package app.navi.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import com.ralnevex.main.MainApplication
import com.ralnevex.main.R
import androidx.core.app.NotificationCompat

class NaviNotification(private val context: Context, targetClass: Class<out Any>) {
    private val notificationManager: NotificationManager
    private val notification: Notification
    private lateinit var closeIntent: PendingIntent
    companion object {
        /**
         * Computed once from the application's package name plus "_navi"; the same id names the
         * channel and the builder.
         */
        val channelId: String = MainApplication.getApplication().packageName + "_navi"
    }

    init {
        createCloseIntent()
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notification = buildNotification(context, targetClass)
    }

    private fun buildNotification(
        context: Context,
        targetClass: Class<out Any>
    ): Notification {
        val remoteViews = RemoteViews(context.packageName, R.layout.view_notify_navi)
        remoteViews.setOnClickPendingIntent(R.id.iv_notify_close, closeIntent)

        val sdkInt = Build.VERSION.SDK_INT
        // Channels exist only from O on; there the channel's high importance sets how the
        // notification is shown.
        if (sdkInt >= Build.VERSION_CODES.O) {
            //通道id，名称，重要性
            val notificationChannel =
                NotificationChannel(channelId, "导航", NotificationManager.IMPORTANCE_HIGH)
            notificationChannel.description = "导航功能的通知。"
            notificationManager.createNotificationChannel(notificationChannel)
        }
        val builder = NotificationCompat.Builder(context, channelId)
        val notifyIntent = Intent(context, targetClass)
        val notificationIntent = PendingIntent.getActivity(context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(notificationIntent)
        builder.setSmallIcon(R.drawable.ic_notification_navi_small)
        // Ongoing keeps the notification from being swiped away, and autoCancel false keeps it
        // posted after a tap.
        builder.setAutoCancel(false)
        builder.setOngoing(true)
        // Priority 2 is the maximum priority, used only below O, where channels do not exist.
        if (sdkInt in Build.VERSION_CODES.JELLY_BEAN until Build.VERSION_CODES.O) {
            builder.setPriority(2)
        }
        if (sdkInt >= Build.VERSION_CODES.N) {
            builder.setCustomContentView(remoteViews)
        }
        val notification = if (sdkInt >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.build()
        } else {
            builder.getNotification()
        }
        // Below N the layout goes onto the built notification's contentView. From N on it is
        // passed to builder.setCustomContentView instead.
        if (sdkInt < Build.VERSION_CODES.N) {
            notification.contentView = remoteViews
        }
        return notification
    }

    private fun createCloseIntent() {
        val intent = Intent("com.safude.navi.ACTION_CLOSE")
        // Request code 0 with FLAG_IMMUTABLE; the intent carries only the action and no target
        // component.
        closeIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Reposting with the same id 301 replaces the earlier notification rather than adding a second
     * one.
     */
    fun show() {
        notificationManager.notify(
            301,
            notification
        )
    }

    fun cancelNotification() {
        notificationManager.cancel(301)
    }
}
