/*
 * Signs a phone in through the app's own requests against a BackendServer started once for the
 * class, then saves a favourite and reads it back. The sign-in takes the code from the server's
 * lastCode, not from a message, and stores the login reply's result with UserManager before the
 * favourite calls are made. Each request reports into an AtomicReference through `into`, and
 * `await` pumps the main looper until that reference is filled or a minute has passed.
 */
package app.net.api;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonElement;
import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import app.health.news.model.ArticlePage;
import app.net.ResultCallback;
import backend.BackendServer;
import signin.auth.api.AuthManager;

/** The app's requests, through the client MainApplication builds, save a value on the server replacement and read it back. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestsTest {
    private static final String PHONE = "13900000002";
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class, on the app's port with the default seed;
        // stopServer stops it.
        server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The login leaves a user stored in UserManager; clearing it keeps that user from reaching
        // later tests.
        UserManager.clearUser();
    }

    /** Waits on the main looper, where Retrofit hands the results, for the callback's answer. */
    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // Stops as soon as the answer is set; after a minute it returns whatever is there, which
        // may be null.
        for (Deadline limit = Deadline.minute(); limit.open() && answer.get() == null; ) {
            Thread.sleep(25);
            // Callbacks are posted to the main looper, so they only run when this test thread
            // idles it.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    private static <T> ResultCallback<T> into(final AtomicReference<T> answer) {
        return new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                answer.set(result);
            }

            @Override
            public void onFail(int code, String message) {
                // When a failure is delivered on the main looper, this error is raised out of
                // idle() inside await, failing the test.
                throw new AssertionError(code + " " + message);
            }
        };
    }

    @Test
    public void aFavouriteSavedIsReadBack() throws Exception {
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        // The send-code reply is not read; only the code the server records matters.
        AuthManager.INSTANCE.sendCode(PHONE, "1", into(new AtomicReference<>()));
        String code = null;
        // No looper pumping is needed here, because the server records the code when the request
        // arrives.
        for (Deadline limit = Deadline.minute(); limit.open() && code == null; ) {
            Thread.sleep(25);
            code = server.lastCode(PHONE);
        }
        AtomicReference<BaseEntity<JsonElement>> login = new AtomicReference<>();
        AuthManager.INSTANCE.phoneLogin(PHONE, code, "", "", "", "", "", "", "", "", into(login));
        // String.valueOf on a Gson JsonElement yields its JSON text, which updateUser parses.
        UserManager.INSTANCE.updateUser(String.valueOf(await(login).getResult()));

        AtomicReference<BaseEntity> saved = new AtomicReference<>();
        // The favourite call is made with 2L and 1, and a reply code of 0 is expected.
        ApiRequests.syncFavorite(2L, 1, into(saved));
        assertEquals(Integer.valueOf(0), await(saved).getCode());

        AtomicReference<BaseEntity> read = new AtomicReference<>();
        // With one saved favourite and a page size of 10, the first page holds that one entry and
        // has no next page.
        ApiRequests.queryFavorites(1, 10, into(read));
        ArticlePage page = (ArticlePage) await(read).getResult();
        assertEquals(1, page.getDataList().size());
        assertEquals(2, page.getDataList().get(0).getArticleInfoId());
        assertTrue(!page.isHaveNextPage());
    }
}
