/*
 * Runs DownloadAppService against a local BackendServer in three tests: download then cancel,
 * re-download of a newer version, and relay of a connectivity broadcast. DownloadAppService.start
 * only records a service start, which each test takes from the shadow application and runs through
 * a ServiceController. The tests then poll the DLEntity row, looked up by package name in
 * Services.getDownloadService(), until its status reaches the expected value. Broadcasts stand in
 * for the system's package-added event and the notification's cancel action. The static server and
 * the download table are shared, so each test removes the row it created.
 */
package com.ralnevex.main.function.aicards.downloadapp.service;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.ralnevex.entity.DLEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.dao.Services;
import backend.BackendServer;

/** An app download the card asks for: stored, fetched from the server replacement, checked, cancelled from its notification. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppServiceTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Allows up to 301 attempts, one second apart, which is about five minutes, before
        // rethrowing the BindException.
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
    public void anAppIsDownloadedThenCancelled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON card payload points downloadUrl at the local server.
        DownloadAppService.start(app, "{\"packageName\":\"com.example.game\",\"appName\":\"Game\",\"fileName\":\"game\","
                + "\"downloadUrl\":\"" + server.baseUrl() + "app/apk/game.apk\",\"size\":4096,\"versionName\":\"1.0\"}");
        // start only queues an intent; the service is built from that intent and given one start
        // command with flags 0 and startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<DownloadAppService> service = Robolectric.buildService(DownloadAppService.class, started).create().startCommand(0, 1);

        // the replacement serves bytes that are no package: fetched whole, then refused at the install step
        DLEntity row = Services.getDownloadService().findByPackageName("com.example.game");
        // Polls for up to a minute, idling the main looper each turn so main-thread callbacks from
        // the download run. The row is fetched again each turn, because the condition reads only
        // the local copy.
        for (Deadline limit = Deadline.minute(); limit.open() && row.getStatus() != 7; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            row = Services.getDownloadService().findByPackageName("com.example.game");
        }
        assertEquals(Integer.valueOf(7), row.getStatus());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String refused = app.getString(com.ralnevex.main.R.string.downloadapp_notification_des3);
        boolean shown = false;
        // A notification without EXTRA_TEXT becomes the string "null" through String.valueOf, so
        // it simply does not match.
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            shown |= refused.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        }
        assertTrue(shown);

        // installed all the same (the system's broadcast): the row is marked installed
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.game")),
                app.getPackageName() + ".permission.BROADCAST");
        // Delivers the queued broadcast to receivers registered on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Integer.valueOf(8).equals tolerates a null status where unboxing would throw.
        for (Deadline limit = Deadline.minute(); limit.open() && !Integer.valueOf(8).equals(row.getStatus()); ) {
            Thread.sleep(50);
            row = Services.getDownloadService().findByPackageName("com.example.game");
        }
        assertEquals(Integer.valueOf(8), row.getStatus());

        // the notification's cancel action
        Intent cancel = new Intent(app.getPackageName() + ".voice_assistant.NOTIFICATION_CANCEL").putExtra("id", "com.example.game");
        app.sendBroadcast(cancel, app.getPackageName() + ".permission.BROADCAST");
        shadowOf(Looper.getMainLooper()).idle();
        for (Deadline limit = Deadline.minute(); limit.open() && Services.getDownloadService().findByPackageName("com.example.game") != null; ) {
            Thread.sleep(50);
        }
        assertNull(Services.getDownloadService().findByPackageName("com.example.game"));
        // Stops the service only after every check has passed.
        service.destroy();
    }

    @Test
    public void aNewerVersionOfAnInstalledAppIsDownloadedAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Services.init(app); // as MainApplication.initUtils does (its initModules does not run here: no process name)
        // version 1.0 was downloaded and installed earlier
        ComponentName launcher = new ComponentName("com.example.chess", "com.example.chess.Main");
        // Registers a launcher activity for the package so the package manager reports the app as
        // installed and launchable.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        String chess = "{\"packageName\":\"com.example.chess\",\"appName\":\"Chess\",\"fileName\":\"chess\","
                + "\"downloadUrl\":\"" + server.baseUrl() + "app/apk/chess.apk\",\"size\":4096,\"versionName\":\"";
        // Builds the earlier download from the same JSON prefix with version 1.0, marked fully
        // fetched with status 8, the status the first test reaches after the package-added
        // broadcast.
        DLEntity installed = new com.google.gson.Gson().fromJson(chess + "1.0\"}", DLEntity.class);
        installed.setDlsize(4096L);
        installed.setProgress(100L);
        installed.setStatus(8);
        Services.getDownloadService().insert(installed);

        // the card asks for version 2.0: it is fetched (then refused at the install step, as the bytes are no package)
        DownloadAppService.start(app, chess + "2.0\"}");
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<DownloadAppService> service = Robolectric.buildService(DownloadAppService.class, started).create().startCommand(0, 1);
        DLEntity row = Services.getDownloadService().findByPackageName("com.example.chess");
        for (Deadline limit = Deadline.minute(); limit.open() && row.getStatus() != 7; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            row = Services.getDownloadService().findByPackageName("com.example.chess");
        }
        assertEquals(Integer.valueOf(7), row.getStatus());
        // The existing row has been refetched and now records version 2.0 instead of 1.0.
        assertEquals("2.0", row.getVersionName());
        // Removes the row this test created, since no cancel broadcast runs here.
        Services.getDownloadService().deleteByPackageName("com.example.chess");
        service.destroy();
    }

    @Test
    public void aConnectivityChangeReachesTheDownloadService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MainApplication registers its runtime receivers on a pool thread
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        boolean relayed = false;
        // Resends the change every turn, because the relaying receiver may not be registered yet.
        for (Deadline limit = Deadline.minute(); limit.open() && !relayed; ) {
            app.sendBroadcast(change, app.getPackageName() + ".permission.BROADCAST");
            shadowOf(Looper.getMainLooper()).idle();
            // Scans every broadcast the application recorded, including this test's own sends, for
            // the relayed action.
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                relayed |= (app.getPackageName() + ".network.mcast").equals(b.getAction());
            }
            // Sleeps only while the relayed broadcast has not appeared, so the loop exits as soon
            // as it is found.
            if (!relayed) Thread.sleep(50);
        }
        assertTrue(relayed);
    }
}
