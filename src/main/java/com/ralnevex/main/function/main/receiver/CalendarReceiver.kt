/*
 * Turns a calendar reminder broadcast into an alert screen. It ignores every action except
 * ACTION_EVENT_REMINDER. It looks up the alerts whose alarm time equals the last path segment of
 * the intent's data URI, collects each row's title, start time and id, and hands that list to
 * CalendarAlertActivity.
 */
package com.ralnevex.main.function.main.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.provider.CalendarContract
import com.ralnevex.main.function.main.activity.CalendarAlertActivity
import com.ralnevex.main.function.main.entity.CalendarTipEntity

class CalendarReceiver : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent) {
        val action = intent.action
        if (CalendarContract.ACTION_EVENT_REMINDER != action) {
            return
        }

        var cursor: Cursor? = null
        try {
            val eventUri = intent.data
            val segment = eventUri?.lastPathSegment
            val projection = arrayOf(CalendarContract.CalendarAlerts.TITLE, CalendarContract.CalendarAlerts.DTSTART, CalendarContract.CalendarAlerts._ID)
            cursor = ctx.contentResolver
                    .query(CalendarContract.CalendarAlerts.CONTENT_URI_BY_INSTANCE, projection, CalendarContract.CalendarAlerts.ALARM_TIME + "=?", arrayOf(segment), null)

            // Stays empty if the cursor is null or has no rows, and the activity is still started
            // with the empty list.
            val entities = ArrayList<CalendarTipEntity>()
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val title = cursor.getString(cursor.getColumnIndex(CalendarContract.CalendarAlerts.TITLE))
                    val beginTime = cursor.getString(cursor.getColumnIndex(CalendarContract.CalendarAlerts.DTSTART))
                    val id = cursor.getInt(cursor.getColumnIndex(CalendarContract.CalendarAlerts._ID))
                    entities.add(CalendarTipEntity(id, title, beginTime, false))
                } while (cursor.moveToNext())
            }
            CalendarAlertActivity.start(ctx,entities)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Closing has its own catch so that a close failure does not leave onReceive, while
            // errors from the query itself are only printed.
            try {
                cursor?.close()
            } catch (i: Exception) {

            }

        }
    }
}
