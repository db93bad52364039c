package app.signin.login;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.assistant.bridge.UserStatus;
import app.share.WxShareApi;
import backend.BackendServer;
import core.router.service.provider.ServiceProvider;

/**
 * A new user asked to register (the app's client, as MainActivity does for a non-member) gets the
 * sign-in screen; the code that the server replacement sends signs the user in as a member.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private static final String PHONE = "13900000001";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // on the app's default base URL: MainApplication keeps the first client it makes for the run
        server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
        // as on the device, Retrofit hands its results to the main thread
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void signOut() {
        UserManager.clearUser();
    }

    @Test
    public void aNewUserSignsInWithTheSmsCode() throws Exception {
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        assertFalse(UserStatus.isMember());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceProvider.getService(WxShareApi.class).register(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), opened.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.tv_send_code).performClick();
        String code = null;
        for (Deadline limit = Deadline.minute(); limit.open() && code == null; ) {
            Thread.sleep(50);
            code = server.lastCode(PHONE);
        }
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        login.findViewById(R.id.tv_login).performClick();
        for (Deadline limit = Deadline.minute(); limit.open() && !login.isFinishing(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(login.isFinishing());
        assertTrue(UserStatus.isMember());
        assertEquals(PHONE, UserManager.getUser().getPhone());
    }
}
