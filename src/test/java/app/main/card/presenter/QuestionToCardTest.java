package app.main.card.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import backend.BackendServer;
import com.ralnevex.voice.service.VoiceSdkService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import app.ui.view.HomeView;

/**
 * A question typed on the main screen: the presenter sends it to the voice service, whose dialog
 * service (the server replacement) answers with a joke; the answer comes back as UIInComingEvent
 * 10002 and ends as the joke card's bundle handed to the main screen (HomeView.saveState).
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionToCardTest {
    private static BackendServer server;
    private ServiceController<VoiceSdkService> voice;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        voice = Robolectric.buildService(VoiceSdkService.class).create();
    }

    @After
    public void tearDown() {
        voice.destroy();
    }

    @Test
    public void typedQuestionEndsInTheJokeCard() throws Exception {
        AtomicReference<Bundle> shown = new AtomicReference<>();
        HomeView view = (HomeView) Proxy.newProxyInstance(HomeView.class.getClassLoader(),
                new Class<?>[]{HomeView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("saveState")) {
                        shown.set((Bundle) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        MainCardPresenter presenter = new MainCardPresenter(view);

        presenter.onTtsProgress(1L, "讲个笑话", true);
        assertEquals(Long.valueOf(1L), presenter.getPendingTime());

        long end = System.currentTimeMillis() + 10_000;
        while (shown.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Bundle bundle = shown.get();
        assertNotNull("no card shown", bundle);
        assertEquals(6, bundle.getInt("f"));
        assertEquals("j1", bundle.getString("joke_id"));
        assertEquals(null, presenter.getPendingTime());
        presenter.onDestroy();
    }
}
