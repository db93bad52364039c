/*
 * Replaces SdkConfig's speech player with one that records each text and reports success at once.
 * It then checks that NaviVoiceBroadcaster speaks a route-recalculation text ahead of a navigation
 * text. A second test shows NaviNotification, finds it in the shadow NotificationManager under id
 * 301, and cancels it.
 */
package app.navi.notification;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ralnevex.main.function.aicards.navigation.activity.RouteNaviActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.speech.SdkConfig;
import app.speech.SpeechPlayer;
import app.tts2.TtsListener;

/** Navigation texts are spoken one after another; the ongoing notification is shown and taken away. */
@RunWith(RobolectricTestRunner.class)
public class NaviVoiceTest {
    /**
     * A copy-on-write list, because speak can add to it from another thread while the test reads
     * size().
     */
    private final List<String> spoken = new CopyOnWriteArrayList<>();

    @After
    public void noPlayer() {
        SdkConfig.setSpeechPlayer(null);
    }

    @Test
    public void navigationTextsAreSpokenInTurn() throws Exception {
        // the app's start sets its own player on a pool thread: let it do so first
        SdkConfig.setSpeechPlayer(null);
        // Waits until the app's own player has been set, so it cannot overwrite the recording
        // player installed next.
        for (Deadline limit = Deadline.minute(); limit.open() && SdkConfig.getSpeechPlayer() == null; ) Thread.sleep(50);
        SdkConfig.setSpeechPlayer(new SpeechPlayer() {
            public void speak(String text, boolean force, TtsListener listener) {
                spoken.add(text);
                // Reporting success at once lets the broadcaster go on to the next text.
                listener.onSuccess();
            }
            public void stopSpeak() {}
            public boolean isSpeaking() { return false; }
        });
        NaviVoiceBroadcaster broadcaster = new NaviVoiceBroadcaster(RuntimeEnvironment.getApplication());
        broadcaster.onReCalculateRouteForYaw();
        broadcaster.onGetNavigationText(0, "前方200米右转");
        // Both texts must arrive; between checks the loop idles the main looper, and it gives up
        // after a minute.
        for (Deadline limit = Deadline.minute(); limit.open() && spoken.size() < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The recalculation text is spoken first and the navigation text second.
        assertEquals("[路线重新规划, 前方200米右转]", spoken.toString());
    }

    @Test
    public void theNavigatingNotificationIsShownUntilCancelled() {
        Context app = RuntimeEnvironment.getApplication();
        NaviNotification notification = new NaviNotification(app, RouteNaviActivity.class);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notification.show();
        // The notification is posted under id 301, and cancelNotification removes that same id.
        assertNotNull(shadowOf(manager).getNotification(301));
        notification.cancelNotification();
        assertNull(shadowOf(manager).getNotification(301));
    }
}
