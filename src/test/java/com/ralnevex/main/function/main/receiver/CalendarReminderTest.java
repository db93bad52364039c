/*
 * Sends the system's event-reminder broadcast for one alert time and checks that the app opens
 * CalendarAlertActivity, whose dialog shows the title of the alert due then. The nested Alerts
 * provider, registered under the calendar authority, answers the app's alert query. A row comes
 * back only if the time in the reminder URI reaches that query as its first selection argument.
 * texts() flattens the dialog's views so the title can be found anywhere inside it.
 */
package com.ralnevex.main.function.main.receiver;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevex.main.function.main.activity.CalendarAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The system's event reminder opens the reminder screen with the event due at that moment. */
@RunWith(RobolectricTestRunner.class)
public class CalendarReminderTest {

    /** The calendar app's alerts, as the device's calendar provider serves them. */
    public static class Alerts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Rows are built to the caller's projection, so the three values added must match the
         * three columns asked for, in order; any other column count makes addRow throw.
         */
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(p);
            // Only the time 1700000000000, the last segment of the reminder URI, yields a row; any
            // other time gives an empty cursor.
            if ("1700000000000".equals(args[0])) c.addRow(new Object[]{"看牙医", "1700000000000", 5});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aReminderShowsTheEventDue() throws Exception {
        Robolectric.setupContentProvider(Alerts.class, CalendarContract.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        Intent reminder = new Intent(CalendarContract.ACTION_EVENT_REMINDER, Uri.parse("content://com.android.calendar/1700000000000"));
        Intent opened = null;
        // MainApplication registers the receiver at its start (pool thread); the system sends as one allowed to
        for (Deadline limit = Deadline.minute(); limit.open() && opened == null; ) {
            app.sendBroadcast(reminder, app.getPackageName() + ".permission.BROADCAST");
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
            if (opened == null) Thread.sleep(50);
        }
        assertEquals(CalendarAlertActivity.class.getName(), opened.getComponent().getClassName());
        // setup() runs the lifecycle, which is when the alert is shown as a dialog.
        Robolectric.buildActivity(CalendarAlertActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertTrue(texts(alert.getWindow().getDecorView()).contains("看牙医"));
    }

    private static String texts(View v) {
        // A text view contributes its text, and a group joins its children's results, each
        // followed by '|'. A group holding "A" and "B" gives "A|B|", and any other view gives an
        // empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
        return sb.toString();
    }
}
