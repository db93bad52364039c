/*
 * Starts the basic-config sync the way the app does, then runs the queued service intent directly
 * against a local BackendServer. It waits until ConfigCache reports a basic config that is not
 * expired, with version 1. The server is started once for the class and stopped after it. Between
 * polls the test idles the main looper so that work posted there gets to run.
 */
package com.ralnevex.main.function.main.service;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.assistant.bridge.ConfigCache;
import backend.BackendServer;

/** The basic configuration that the app asks for is fetched from the server replacement into ConfigCache. */
@RunWith(RobolectricTestRunner.class)
public class SyncConfigServiceTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Retries the fixed app port once a second. Because i counts from 0, the BindException is
        // rethrown on the 301st failure, about five minutes in.
        for (int i = 0; server == null; i++) { // the app's port, shared with other runs on this machine
            try {
                server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
            } catch (java.net.BindException taken) {
                if (i == 300) throw taken;
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void theBasicConfigurationIsCached() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SyncConfigService.startQueryBasic(app);
        Intent started = shadowOf(app).getNextStartedService();
        // The intent that startQueryBasic queued is read from the application's shadow and used to
        // build the service. onHandleIntent is then called by hand, so the fetch runs on the test
        // thread.
        SyncConfigService service = Robolectric.buildService(SyncConfigService.class, started).create().get();
        service.onHandleIntent(started);
        // Polls every 50 ms for at most a minute. On timeout the loop just ends and the assertions
        // below fail.
        for (Deadline limit = Deadline.minute(); limit.open() && ConfigCache.isBasicConfigExpired(); ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(ConfigCache.isBasicConfigExpired());
        assertEquals(1, ConfigCache.getBasicVersion());
    }
}
