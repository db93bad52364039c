/*
 * Runs the whole sign-in path in Robolectric against a BackendServer on BackendServer.APP_PORT. It
 * then hands LocationHelper a GPS location and starts LocationReporter, polling the server until
 * it has recorded a location upload. One server serves the whole class, and the user and last
 * location are cleared after each test because both are static. Each wait is a minute-bounded
 * Deadline poll that sleeps in short steps and, where the UI must react, idles the main looper.
 */
package app.location;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.share.WxShareApi;
import app.signin.login.LoginActivity;
import backend.BackendServer;
import core.router.service.provider.ServiceProvider;

/** A member who turns location sharing on has the phone's last location uploaded once. */
@RunWith(RobolectricTestRunner.class)
public class LocationReporterTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
        // This system property is set once for the class and never restored, so later tests in the
        // same JVM see it too.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void signOut() {
        UserManager.clearUser();
        LocationHelper.setLastLocation(null);
    }

    @Test
    public void turningSharingOnUploadsTheLastLocation() throws Exception {
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        // the app coming to the foreground (its first started screen) asks for one upload
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the share API from a plain activity starts another activity. That intent is
        // taken from the shadow and used to build LoginActivity.
        ServiceProvider.getService(WxShareApi.class).register(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13900000002");
        login.findViewById(R.id.tv_send_code).performClick();
        String code = null;
        // Polls for the code the server issued to this phone; the code stays null until the send
        // request has been handled.
        for (Deadline limit = Deadline.minute(); limit.open() && code == null; ) {
            Thread.sleep(50);
            code = server.lastCode("13900000002");
        }
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishing marks a completed login. Each pass idles the main looper so
        // posted callbacks run.
        for (Deadline limit = Deadline.minute(); limit.open() && !login.isFinishing(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(UserManager.getUser().getMembId() > 0);

        // the phone's GPS fix, located as the main screen does when it gets the focus
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        // The shadow LocationManager reports this location as the last known GPS position, for
        // requestLocation to pick up.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        LocationHelper.requestLocation(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        LocationReporter.getInstance().startReporting();
        // Ends when the first location upload is recorded or the minute runs out; in the second
        // case get(0) below fails.
        for (Deadline limit = Deadline.minute(); limit.open() && server.uploads("location").size() == 0; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        JsonObject shared = server.uploads("location").get(0).getAsJsonObject();
        assertEquals(30.27, shared.get("latitude").getAsDouble(), 1e-9);
        // The uploaded location carries the membId of the user who just signed in.
        assertEquals(UserManager.getUser().getMembId(), shared.get("membId").getAsLong());
    }
}
