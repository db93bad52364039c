package app.stats.upload;

import app.run.Deadline;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;

/** Events the app reports are queued in the day's file and sent to the server replacement in a batch. */
@RunWith(RobolectricTestRunner.class)
public class StatsUploaderTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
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
    public void reportedEventsAreUploadedInABatch() throws Exception {
        StatsUploader.lastSendTime = 0; // as at the app's start: nothing sent yet, so 4 queued events make a batch
        for (int func = 100901; func <= 100905; func++) {
            StatsUploader.reportImmediately(func, null);
            Thread.sleep(300);
        }
        for (Deadline limit = Deadline.minute(); limit.open() && !server.uploads("stats").toString().contains("100901"); ) {
            Thread.sleep(50);
        }
        String sent = server.uploads("stats").toString();
        assertTrue(sent, sent.contains("100901")); // the first batch; the rest wait for the next one
    }

    @Test
    public void anEmptyQueueHasNoPendingFile() {
        for (File f : StatsUploader.dataDir.listFiles()) f.delete();
        assertNull(StatsUploader.findPendingFile());
    }
}
