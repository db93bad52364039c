/*
 * Signs a user in through the real login screen against a local BackendServer, seeds one user, one
 * scale and one weighing, then asks the sync service to send and runs it by hand. It then checks
 * that server ids were written back, clears the rows, asks for a load and checks that the same
 * data returns. The static server is shared across the class, and the signed-in user is cleared
 * after each test. Each sync request must be followed by runRequestedSync, because nothing else
 * runs the queued service start.
 */
package com.ralnevex.main.function.aicards.bodyfatscale.service;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.bodyfatscale.BodyFatScaleTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.dao.DaoUtils;
import app.share.WxShareApi;
import app.signin.login.LoginActivity;
import backend.BackendServer;
import core.router.service.provider.ServiceProvider;

/** The scale data going to the server replacement and coming back, as the app asks for it. */
@RunWith(RobolectricTestRunner.class)
public class BFSDataSynchronizationServiceTest {
    /**
     * Set once in startServer; signIn also reads it to get the verification code the server
     * issued.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Retries the fixed port while it is taken, sleeping 3 s after each BindException and
        // rethrowing once i reaches 60, so there are at most 61 attempts and about three minutes
        // of waiting.
        for (int i = 0; server == null; i++) {
            try {
                server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
            } catch (java.net.BindException e) {
                if (i == 60) throw e;
                Thread.sleep(3000);
            }
        }
        // From here on, any code that reads java.vm.name sees "Dalvik" rather than the host JVM's
        // name.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopServer() {
        // The null check covers the case where every bind attempt failed and startServer threw.
        if (server != null) server.stop();
    }

    @After
    public void signOut() {
        // Clears the session so the next test's signIn starts signed out.
        UserManager.clearUser();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Each turn sleeps 25 ms of real time so background threads can progress, then advances
        // the main looper's clock by 100 ms so posted and delayed main-thread work runs; the loop
        // stops after a minute or as soon as done holds.
        for (Deadline limit = Deadline.minute(); limit.open() && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static void signIn(String phone) throws Exception {
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        // Registering the share API on this host activity starts the login screen, and that
        // recorded intent is then used to build LoginActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceProvider.getService(WxShareApi.class).register(host);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        // Sending the code is asynchronous, so this waits until the server has recorded a code for
        // this phone before typing it in.
        await(() -> server.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        // Login has completed once the activity finishes itself.
        await(login::isFinishing);
    }

    /** The service starts that the app asked for, run in turn as the system runs them. */
    private static void runRequestedSync() {
        int runs = 0;
        Intent started;
        // Drains every service start the shadow application recorded; only intents aimed at
        // BFSDataSynchronizationService are handled, synchronously on this thread, and any other
        // intent is dropped.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (BFSDataSynchronizationService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildIntentService(BFSDataSynchronizationService.class, started).create().get().onHandleIntent(started);
                runs++;
            }
        }
        // Fails the test if the request started no sync at all.
        assertTrue(runs > 0);
    }

    @Test
    public void usersScalesAndRecordsGoUpAndComeBackOnAnotherPhone() throws Exception {
        signIn("13900000061");
        BodyFatScaleTest.clearRows();
        BodyFatScaleTest.addUser("u1", "Ann");
        BodyFatScaleTest.addScale();
        // a weighing of three days ago as the app stores it, every measure filled: the sync keeps it
        ScaleRecordsEntity weighing = BodyFatScaleTest.addRecord("r1", "u1", 58.5f, 24f, System.currentTimeMillis() - 3 * 86_400_000L);
        // For each Float setter such as setFoo, the matching getter is found by swapping the
        // leading "s" for "g" (getFoo), and any measure that is still null is set to 1f.
        for (java.lang.reflect.Method set : ScaleRecordsEntity.class.getMethods()) {
            if (set.getName().startsWith("set") && set.getParameterTypes()[0] == Float.class
                    && ScaleRecordsEntity.class.getMethod("g" + set.getName().substring(1)).invoke(weighing) == null) {
                set.invoke(weighing, 1f);
            }
        }
        // Persists the filled measures; the reflection only changed the in-memory entity.
        DaoUtils.getBodyFatManager().update(weighing);

        BFSDataSynchronizationService.Companion.requestSend();
        runRequestedSync();
        Long serverUserId = DaoUtils.getBodyFatManager().getUserByAppUid("u1").getServerUserId();
        assertNotNull(serverUserId);
        // After a successful send, the scale's status is expected to be back at STATUS_DEFAULT.
        assertEquals(ScaleEntity.STATUS_DEFAULT, (int) DaoUtils.getBodyFatManager().getScaleByMac("AABBCCDDEEF1").getStatus());
        assertNotNull(DaoUtils.getBodyFatManager().getScaleByMac("AABBCCDDEEF1").getServerScaleId());
        assertNotNull(DaoUtils.getBodyFatManager().getLatestRecord().getServerRecordId());

        // a phone without the rows loads them from the server
        BodyFatScaleTest.clearRows();
        BFSDataSynchronizationService.Companion.requestLoad();
        runRequestedSync();
        ScaleUserEntity back = DaoUtils.getBodyFatManager().getUserByAppUid("u1");
        assertEquals("Ann", back.getNike());
        // The restored user carries the id the server assigned during the send.
        assertEquals(serverUserId, back.getServerUserId());
        assertEquals("Home", DaoUtils.getBodyFatManager().getScaleByMac("AABBCCDDEEF1").getName());
        ScaleRecordsEntity record = DaoUtils.getBodyFatManager().getLatestRecord();
        assertEquals("r1", record.getAppRecordId());
        // Compares within a tolerance of 0.01 because the weight is a float.
        assertEquals(58.5f, record.getWeight(), 0.01f);
    }
}
