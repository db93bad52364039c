/*
 * Drives the route screen the way the app opens it: open() puts the from and to points into a
 * Bundle, lets the screen's own start helper build the Intent on a plain host activity, then
 * builds the screen from that Intent and runs the main looper. Speech is caught by a recording
 * TtsEngine, put into the static TtsManager.engine before each screen starts and removed after
 * each test. The tests poll the recorded list because the speech may arrive after setup has
 * returned.
 */
package com.ralnevex.main.function.aicards.navigation.activity;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.ralnevex.main.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.tts.TtsManager;
import app.voice.speech.SpeechCallback;
import app.voice.speech.TtsEngine;

/**
 * A walk asked for between two points (the route card's start) comes back with its length, is shown,
 * spoken, and "start navigation" hands it to the navigation screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteCalculateTest {
    /**
     * Thread-safe list: the test thread polls it while the recorder may be called from another
     * thread.
     */
    private final List<String> spoken = new CopyOnWriteArrayList<>();

    @After
    public void noEngine() {
        // The engine is a static field, so a recorder left here would catch the speech of later
        // tests.
        TtsManager.engine = null;
    }

    @Test
    public void aWalkBetweenTwoPointsIsShownSpokenAndNavigated() throws Exception {
        // navType 1001 leads to the WALK mode asserted at the end; the shown length is "555", so
        // the 555.9 m are cut to whole metres rather than rounded to 556.
        RouteCalculateActivity screen = open(1001);
        // 0.005 degrees of latitude: 555.9 m
        assertEquals("555", ((TextView) screen.findViewById(R.id.tv_navigation_length)).getText().toString());
        // Polls every 20 ms until the first message is recorded or the deadline from
        // Deadline.minute() closes; the assert below then fails with the recorded list as its
        // message.
        for (Deadline limit = Deadline.minute(); limit.open() && spoken.isEmpty(); ) Thread.sleep(20);
        assertTrue(spoken.toString(), spoken.get(0).contains("家") && spoken.get(0).contains("公园") && spoken.get(0).contains("555米"));

        screen.findViewById(R.id.bt_nav).performClick();
        // The click only queues the navigation Intent on the screen's shadow; this pops it without
        // launching anything.
        Intent navi = shadowOf(screen).getNextStartedActivity();
        assertEquals(RouteNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals("WALK", navi.getStringExtra("navi_mode"));
        // The destination latitude given as toLatitude comes through as to_lat.
        assertEquals(39.9050, navi.getDoubleExtra("to_lat", 0), 1e-9);
    }

    @Test
    public void aDriveBetweenTwoPointsIsShownAndSpoken() throws Exception {
        // Same points with navType 1003: the shown and spoken length are expected to be the same
        // as for 1001.
        RouteCalculateActivity screen = open(1003);
        assertEquals("555", ((TextView) screen.findViewById(R.id.tv_navigation_length)).getText().toString());
        for (Deadline limit = Deadline.minute(); limit.open() && spoken.isEmpty(); ) Thread.sleep(20);
        assertTrue(spoken.toString(), spoken.get(0).contains("家") && spoken.get(0).contains("公园") && spoken.get(0).contains("555米"));
    }

    private RouteCalculateActivity open(int navType) {
        // Set before the screen is built, so speech started during setup already reaches the
        // recorder.
        TtsManager.engine = recorder();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putDouble("fromLatitude", 39.9000);
        bundle.putDouble("fromLongitude", 116.3000);
        bundle.putString("fromName", "家");
        bundle.putDouble("toLatitude", 39.9050);
        bundle.putDouble("toLongitude", 116.3000);
        bundle.putString("toName", "公园");
        bundle.putInt("navType", navType);
        // The screen's own start helper builds the Intent from the Bundle; it is popped from the
        // host's queue instead of being written by hand.
        RouteCalculateActivity.Companion.start(host, bundle);
        Intent opened = shadowOf(host).getNextStartedActivity();

        RouteCalculateActivity screen = Robolectric.buildActivity(RouteCalculateActivity.class, opened).setup().get();
        // Runs the tasks the screen posted to the main looper during setup before the asserts read
        // its views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private TtsEngine recorder() {
        return new TtsEngine() {
            public void init(Context c, boolean s, String u, SpeechCallback cb) {}
            // Only speak records anything; the other methods do nothing or answer as an idle
            // engine that is ready.
            public void speak(String msg, SpeechCallback cb) { spoken.add(msg); }
            public void stopSpeak() {}
            public boolean isSpeaking() { return false; }
            public boolean isReady() { return true; }
            public void setLanguage(String s) {}
            public String getVoiceName() { return ""; }
            public void setSilent(boolean b) {}
        };
    }
}
