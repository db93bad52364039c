/*
 * Drives the upgrade flow against a local BackendServer that is started once per class. The check
 * service's intent is run by hand, then the cached update info and the started AppUpgradeActivity
 * are checked. The dialogs are clicked through to DownAppService and the install step. The second
 * test turns on the mobile-data prompt with enable4gPrompt, fills the cache with fetchUpdateInfo,
 * and shows the upgrade twice. It calls enable4gPrompt again at its end, so the other test starts
 * with the prompt on.
 */
package com.ralnevex.main.function.upgrade.service;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralnevex.main.R;

import com.ralnevex.main.function.upgrade.activity.AppUpgradeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The check that MainActivity starts asks the server replacement, caches the answer and offers the upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Retries the fixed port once a second. Because i counts from 0, the BindException is
        // rethrown on the 301st failure.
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
    public void aNewerBuildIsCachedOfferedAndFetched() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CheckUpdateService.UpdateCompanion.startCheck(app);
        Intent started = shadowOf(app).getNextStartedService();
        CheckUpdateService service = Robolectric.buildService(CheckUpdateService.class, started).create().get();
        // Calling onHandleIntent directly runs the check on the test thread. The version code is
        // asserted right after with no waiting.
        service.onHandleIntent(started);

        assertEquals(1001, CheckUpdateService.UpdateCompanion.getUpdateInfo().getLastApk().getVersionCode());
        // The check starts AppUpgradeActivity from the application, so its intent is read from the
        // application's shadow.
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals(AppUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        Robolectric.buildActivity(AppUpgradeActivity.class, upgrade).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remind = ShadowDialog.getLatestDialog();

        // "update now", then "continue" on a mobile network: the package is fetched under a
        // progress dialog, then the install step opens
        remind.findViewById(R.id.bt_dialog_ok).performClick();
        // Waits until a new dialog replaces the reminder. That new dialog is the mobile-network
        // confirmation clicked next.
        for (Deadline limit = Deadline.minute(); limit.open() && ShadowDialog.getLatestDialog() == remind; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        Intent download = shadowOf(app).getNextStartedService();
        // The download intent is run by hand the same way. The install activity only shows up as
        // main-looper work is idled, hence the polling below.
        Robolectric.buildService(DownAppService.class, download).create().get().onHandleIntent(download);
        Intent install = null;
        for (Deadline limit = Deadline.minute(); limit.open() && install == null; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        // The install step is marked with flag_download, progress reaches 100, and the progress
        // dialog shows the final percentage text.
        assertEquals(true, install.getBooleanExtra("flag_download", false));
        assertEquals(100, DownAppService.DownloadCompanion.getDownloadProgress());
        assertEquals("进度100%", ((TextView) progress.findViewById(R.id.tv_updateversion_download_progress)).getText().toString());

        // within two days the server is not asked again
        CheckUpdateService.UpdateCompanion.saveUpdateInfo(null);
        // After the cached answer is cleared, rerunning the same intent must leave it null,
        // because a server request would have filled it again.
        service.onHandleIntent(started);
        assertNull(CheckUpdateService.UpdateCompanion.getUpdateInfo());
    }

    @Test
    public void onceMobileDataIsAcceptedUpdateNowFetchesAtOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppUpgradeActivity.Companion.enable4gPrompt();
        // fetchUpdateInfo fills the update cache directly, so startShowUpgrade has an answer
        // without running the service intent.
        Robolectric.buildService(CheckUpdateService.class).create().get().fetchUpdateInfo();
        AppUpgradeActivity.Companion.startShowUpgrade(app);
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(AppUpgradeActivity.class, upgrade).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog remind = ShadowDialog.getLatestDialog();
        remind.findViewById(R.id.bt_dialog_ok).performClick();
        for (Deadline limit = Deadline.minute(); limit.open() && ShadowDialog.getLatestDialog() == remind; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick(); // "continue" on mobile data
        Dialog first = ShadowDialog.getLatestDialog();

        // the upgrade offered again, on the same mobile network: "update now" fetches without asking
        Robolectric.buildActivity(AppUpgradeActivity.class, upgrade).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        Dialog progress = null;
        for (Deadline limit = Deadline.minute(); limit.open() && progress == null; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // A dialog only counts as the progress dialog if it is not the earlier one, is
            // showing, and contains the progress text view.
            if (latest != first && latest.isShowing() && latest.findViewById(R.id.tv_updateversion_download_progress) != null) {
                progress = latest;
            }
        }
        AppUpgradeActivity.Companion.enable4gPrompt(); // as a finished download does: the other case starts from it
        assertNotNull(progress);
    }
}
