/*
 * Robolectric tests that drive the app's main screen from sign-in to the cards, screens and
 * dialogs its answers produce, against one BackendServer shared by the whole class. signIn goes
 * through the real login screen with a code read back from the server. startAsMember then passes
 * through WelcomeActivity to MainActivity and waits for the screen's own activation answer. Tests
 * then call paid to set the user's services, ask to type a question, and await, card, started and
 * find to watch the result. The static fields screen and voice hold per-test state that signOut
 * tears down, and paid must come after startAsMember or the activation answer overwrites it.
 */
package com.ralnevex.main.function.main.activity;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.baike.card.BaikeFragment;
import app.bus.info.fragment.BusInfoFragment;
import app.main.dialog.UpgradeDialog;
import app.recommend.card.RecommendResultListFragment;
import com.amap.api.services.busline.BusLineItem;
import com.ralnevex.main.function.aicards.busInfo.activity.BusInfoMapActivity;
import com.ralnevex.main.function.aicards.navigation.activity.RouteCalculateActivity;
import com.ralnevex.main.function.health.phonedoctor.activity.PhoneDoctorOpenActivity;
import org.robolectric.shadows.ShadowDialog;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.joke.fragment.JokeFragment;
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringCardFragment;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.main.function.main.fragment.MainFragment;
import com.ralnevex.main.function.main.widget.QuestionRecommendView;
import com.ralnevex.main.function.message.activity.MessageActivity;
import com.ralnevex.main.function.welcome.activity.WelcomeActivity;
import com.ralnevex.utils.sp.SPUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.assistant.bridge.StepCountHelper;
import app.assistant.bridge.UserStatus;
import app.step.card.fragment.StepCardFragment;
import com.ralnevex.step.lib.TodayStepService;
import app.config.ConfigStore;
import app.dao.Services;
import app.model.ActivateEntity;
import com.ralnevex.voice.service.VoiceSdkService;
import com.ralnevex.voice.uievent.ServerInComingEvent;
import org.greenrobot.eventbus.EventBus;
import app.share.WxShareApi;
import app.signin.login.LoginActivity;
import backend.BackendServer;
import core.router.service.provider.ServiceProvider;

/** The main screen of a signed-in member, reached from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Started once for the class and stopped once after it. signIn reads login codes from it, and
     * the card texts, coordinates, bus stops and URLs asserted below are whatever it answers.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
        // Set once for every test in the class and never cleared, so it stays set in this JVM
        // after stopServer.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopServer() {
        // JUnit runs this after the last test even if some failed, so the port is released either
        // way.
        server.stop();
    }

    @Before
    public void forgetTheLastClickOfAnEarlierTest() throws Exception {
        // The private static field is zeroed before each test, so a click time left by an earlier
        // test cannot affect this test's performClick calls. A null target is allowed in setLong
        // because the field is static.
        java.lang.reflect.Field last = com.ralnevex.utils.ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** The main screen started (startAsMember) and the voice service a typed question ran (ask), destroyed at the test's end. */
    private static ActivityController<MainActivity> screen;
    private static ServiceController<VoiceSdkService> voice;

    @After
    public void signOut() {
        if (screen != null) screen.pause().stop().destroy(); // its presenter no longer takes the next test's answers
        // The voice service is built lazily by ask, at most once per test, and destroyed here
        // whether or not this test asked anything.
        if (voice != null) voice.destroy();
        // Clearing both fields makes the next test's ask build a fresh voice service. It also
        // makes signOut skip the teardown for a test that never opened the main screen.
        screen = null;
        voice = null;
        // the last message to the voice service is sticky: no later test's service gets this test's question
        EventBus.getDefault().removeStickyEvent(ServerInComingEvent.class);
        // Without this the next test would start with this test's user and its activation info
        // still set.
        UserManager.clearUser();
    }

    /** Runs the main looper on in bounded steps (the screen's animations repeat). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before the first sleep, so an already-true condition returns at
        // once. Each pass sleeps 20 ms of real time for background work, then advances the paused
        // main looper by 100 ms. await never fails by itself when the deadline closes; the
        // caller's next assertion or cast does.
        for (Deadline limit = Deadline.minute(); limit.open() && !done.getAsBoolean(); ) {
            Thread.sleep(20);
            // idleFor advances a fixed amount of looper time rather than running until idle, which
            // repeating animations would never reach.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Signs in through the UI: the intent the plain host activity starts during
     * WxShareApi.register is reused to build LoginActivity. Then a code is requested, the code the
     * server recorded for the phone is entered, and the login is submitted.
     */
    static void signIn(String phone) throws Exception {
        // Must run before any activity is built, so the application is set up for the host and
        // login screens.
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceProvider.getService(WxShareApi.class).register(host);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        // The code arrives asynchronously, so this waits until the server holds one for this
        // phone. The next line reads it again because the lambda keeps nothing.
        await(() -> server.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishing is taken as the end of sign-in; the membership assertion then
        // checks its effect.
        await(login::isFinishing);
        assertTrue(UserStatus.isMember());
        // Written after sign-in and before startAsMember builds the welcome screen. The
        // outside-launch test sets the same key without signing in.
        SPUtils.putBoolean("app_first", false);
    }

    /** A member, past the guide, starts the app: the launcher leads to the main screen. */
    static MainActivity startAsMember(String phone) throws Exception {
        signIn(phone);
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first intent the welcome
        // screen starts is the one checked. The one-element array carries it out of the lambda.
        await(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // the main screen asks for the user's data at its start, and its answer sets the user's
        // services: waited for, so that it does not undo a later paid()
        ActivateEntity asked = new ActivateEntity();
        // A fresh marker object is installed so the wait below can tell, by reference, when the
        // screen's own answer has replaced it.
        UserManager.getUser().setActivateInfo(asked);
        // setup runs create, start and resume. The controller is kept in the static field for
        // signOut and for tests such as the GPS test that send focus changes.
        screen = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        MainActivity main = screen.get();
        // Both conditions must hold: the main fragment added under its tag, and the activation
        // info no longer the marker.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("TAG_MAIN_FRAGMENT") != null
                && UserManager.getUser().getActivateInfo() != asked);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the main screen's posted set-up
        return main;
    }

    @Test
    public void aMemberReachesTheMainScreen() throws Exception {
        MainActivity main = startAsMember("13900000031");
        MainFragment fragment = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_MAIN_FRAGMENT");
        assertNotNull(fragment);
        assertTrue(!main.isFinishing() && fragment.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_notify).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.lav_mascot).getVisibility());
        // the first-run guide over the help icon: both hints lie inside the window
        View decor = main.getWindow().getDecorView();
        // For each of the two guide hints, this waits until a visible view with its text has been
        // laid out with a non-zero width. It then checks that the view's box lies in the decor
        // view; for example, x 20 with width 300 passes in a decor 1080 wide, since 320 ≤ 1080.
        for (int hint : new int[]{R.string.main_guide_step1, R.string.main_guide_step2}) {
            View[] text = new View[1];
            await(() -> (text[0] = find(decor, main.getString(hint))) != null && text[0].getWidth() > 0);
            int[] at = new int[2];
            text[0].getLocationInWindow(at);
            assertTrue(main.getString(hint), at[0] >= 0 && at[1] >= 0
                    && at[0] + text[0].getWidth() <= decor.getWidth() && at[1] + text[0].getHeight() <= decor.getHeight());
        }
        // Two more seconds of looper time let the guide and the posted start-up work run before
        // membership is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(UserStatus.isMember()); // opening the main screen keeps the member signed in
    }

    @Test
    public void anOutsideLaunchNamingAnInnerScreenLeadsToTheMainScreenOnly() throws Exception {
        // This test never signs in; only the setting is written before the welcome screen is
        // built.
        SPUtils.putBoolean("app_first", false);
        Intent outside = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("krt", LoginActivity.class.getName()); // not exported
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, outside).setup().get();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
        // The class named in the extra is not started first; the first started intent still names
        // MainActivity.
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aQuestionTypedOnTheMainScreenEndsInItsCard() throws Exception {
        MainActivity main = startAsMember("13900000032");
        ask(main, "讲个笑话");
        // The answer is nested: the main screen's current fragment is a container, and the joke
        // card is the container's current fragment.
        await(() -> main.getCurrentFragment() instanceof CardContainerFragment
                && ((CardContainerFragment) main.getCurrentFragment()).getCurrentFragment() instanceof JokeFragment);
        JokeFragment card = (JokeFragment) ((CardContainerFragment) main.getCurrentFragment()).getCurrentFragment();
        assertEquals("小明问爸爸：为什么天上的星星不会掉下来？爸爸说：因为它们抓得很紧。",
                ((TextView) card.requireView().findViewById(R.id.tv_joke_content)).getText().toString());
    }

    /** The services paid for by the signed-in user (as the server's activation would list them). */
    static void paid(Integer... services) {
        // This replaces the whole activation info, so an earlier paid call is forgotten. The
        // varargs are copied into a mutable ArrayList, and paid() with no arguments gives an empty
        // list.
        ActivateEntity paid = new ActivateEntity();
        paid.setServiceList(new ArrayList<>(Arrays.asList(services)));
        UserManager.getUser().setActivateInfo(paid);
    }

    /** The question typed on the main screen and sent; the host runs the voice service the app starts. */
    static void ask(MainActivity main, String question) {
        // One voice service per test: a second ask in the same test, as in the fatscale test,
        // reuses it.
        if (voice == null) {
            EventBus.getDefault().removeStickyEvent(ServerInComingEvent.class); // an earlier run's last question
            // The service is only created, not started or bound. It receives the question through
            // the sticky event cleared on the line above.
            voice = Robolectric.buildService(VoiceSdkService.class).create();
        }
        ((EditText) main.findViewById(R.id.editText)).setText(question);
        main.findViewById(R.id.tv_send).performClick();
    }

    /** The card on show on the main screen, or null. */
    static Fragment card(MainActivity main) {
        // Returns null both when no container is shown and when the container has no current
        // fragment yet.
        return main.getCurrentFragment() instanceof CardContainerFragment
                ? ((CardContainerFragment) main.getCurrentFragment()).getCurrentFragment() : null;
    }

    /** The screen's start of that activity (waited for), passing over the others it started; or null. */
    static Intent started(Activity screen, Class<?> activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Each poll removes one intent from the shadow's queue, so intents for other activities
        // are dropped and no later call to started sees them.
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null
                && activity.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    @Test
    public void aBaikeQuestionShowsItsCard() throws Exception {
        MainActivity main = startAsMember("13900000036");
        paid(13); // the encyclopedia service
        ask(main, "长城是什么");
        await(() -> card(main) instanceof BaikeFragment);
        // find matches by substring, so the figure may sit inside a longer text in the card.
        assertNotNull(find(card(main).requireView(), "21196千米"));
    }

    @Test
    public void fatscaleOpensTheScaleCardForAPaidMemberAndTheUpgradePromptForAnUnpaidOne() throws Exception {
        MainActivity main = startAsMember("13900000037");
        ask(main, "fatscale");
        // Without paying for the service, the same question raises the upgrade dialog instead of a
        // card.
        await(() -> ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(card(main));
        ShadowDialog.getLatestDialog().dismiss();
        // After the dialog is dismissed, the member pays and asks again with the same voice
        // service.
        paid(21); // the body-fat scale service
        ask(main, "fatscale");
        await(() -> card(main) != null);
        // Only the card's package is checked, not a particular fragment class.
        assertEquals("com.ralnevex.main.function.aicards.bodyfatscale.fragment", card(main).getClass().getPackage().getName());
    }

    @Test
    public void aRouteQuestionOpensTheRouteToItsDestination() throws Exception {
        MainActivity main = startAsMember("13900000038");
        paid(11); // the navigation service
        ask(main, "带我去故宫");
        Intent route = started(main, RouteCalculateActivity.class);
        assertEquals("故宫博物院", route.getStringExtra("toName"));
        // The destination's latitude is compared to six decimal places.
        assertEquals(39.9163, route.getDoubleExtra("toLatitude", 0), 1e-6);
    }

    @Test
    public void aRouteQuestionsDriveTabRoutesFromTheGpsFix() throws Exception {
        // the phone's GPS fix, which the main screen locates
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9426);
        here.setLongitude(116.3390);
        // The last known GPS fix is set before the main screen starts, so the screen finds it when
        // it locates.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        try {
            MainActivity main = startAsMember("13900000042");
            paid(11); // the navigation service
            screen.windowFocusChanged(true); // the phone gives the main screen the focus, and it locates
            ask(main, "带我去故宫");
            // The route screen is built from the intent the main screen started, since Robolectric
            // does not launch it.
            RouteCalculateActivity route = Robolectric.buildActivity(RouteCalculateActivity.class, started(main, RouteCalculateActivity.class)).setup().get();
            TextView[] first = new TextView[1];
            await(() -> (first[0] = route.findViewById(R.id.tv_navigation_length)) != null); // the first route
            route.findViewById(R.id.rl_nav_title_drive).performClick();
            TextView[] length = new TextView[1];
            // Switching to the drive tab replaces the length view, so this waits for a non-null
            // TextView that is a different instance from the first route's.
            await(() -> (length[0] = route.findViewById(R.id.tv_navigation_length)) != first[0] && length[0] != null);
            float[] line = new float[1];
            // distanceBetween gives the straight-line distance in metres from the fix to the
            // destination. Divided by 1000, it must match the shown kilometres within 0.1; for
            // example, 5800 m accepts any text from 5.7 to 5.9.
            Location.distanceBetween(39.9426, 116.3390, 39.9163, 116.3972, line);
            assertEquals(line[0] / 1000, Double.parseDouble(length[0].getText().toString()), 0.1);
        } finally {
            // LocationHelper keeps static state, so it is cleared even when the test fails, and
            // later tests do not start from this fix.
            LocationHelper.stopLocation();
            LocationHelper.setLastLocation(null);
        }
    }

    @Test
    public void aSearchAnswerShowsTheOtherSourcesCard() throws Exception {
        MainActivity main = startAsMember("13900000039");
        ask(main, "搜一搜");
        await(() -> card(main) instanceof RecommendResultListFragment);
        // The card holds an X5 WebView. Its inner view is cast to the platform WebView so the
        // Robolectric shadow can report the last URL it loaded.
        com.tencent.smtt.sdk.WebView web = com.ralnevex.common.base.activity.BaseWebActivityTest.find(card(main).requireView());
        assertEquals(server.baseUrl() + "news/1.html", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void aBusLinesMapButtonOpensTheLineOnTheMap() throws Exception {
        MainActivity main = startAsMember("13900000040");
        paid(10); // the travel service
        ask(main, "1路公交几点收车");
        await(() -> card(main) instanceof BusInfoFragment);
        card(main).requireView().findViewById(R.id.ll_map).performClick();
        Intent map = started(main, BusInfoMapActivity.class);
        // The started intent carries the line as a parcelable extra. Index 2 below is the third of
        // its five stations.
        BusLineItem line = map.getParcelableExtra("bus_line_item");
        assertEquals(5, line.getBusStations().size());
        assertEquals("西单", line.getBusStations().get(2).getBusStationName());
    }

    @Test
    public void phonedoctorOpensThePhoneDoctorScreen() throws Exception {
        MainActivity main = startAsMember("13900000041");
        paid(8); // the phone doctor service
        ask(main, "phonedoctor");
        assertNotNull(started(main, PhoneDoctorOpenActivity.class));
    }

    @Test
    public void theMessageButtonOpensTheCentreWhoseDietMessageOpensTheCateringCard() throws Exception {
        MainActivity main = startAsMember("13900000033");
        UserManager.getUser().setStatus(1); // the health archive filled in
        // the push module hands a diet message over while the app is not in front
        ServiceProvider.get(ConfigStore.class).setKey("{\"type\":2,\"messageType\":20,\"uuid\":\"u-20\","
                + "\"data\":{\"dietContent\":\"今天宜清淡\",\"params\":{}}}");
        await(() -> !Services.getMessageService().getRecentMessages().isEmpty());
        main.findViewById(R.id.iv_notify).performClick();
        // No wait is needed here: the click starts the message centre at once, so the intent is
        // already queued.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), opened.getComponent().getClassName());
        MessageActivity centre = Robolectric.buildActivity(MessageActivity.class, opened).setup().get();
        View[] row = new View[1];
        await(() -> (row[0] = find(centre.getWindow().getDecorView(), "今天宜清淡")) != null);
        View item = row[0];
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(CardContainerActivity.class.getName(), opened.getComponent().getClassName());
        CardContainerActivity host = Robolectric.buildActivity(CardContainerActivity.class, opened).setup().get();
        await(() -> host.getSupportFragmentManager().getFragments().size() > 0);
        // The container is looked up by its layout id once the host's fragment manager holds at
        // least one fragment.
        CardContainerFragment container = (CardContainerFragment) host.getSupportFragmentManager().findFragmentById(R.id.fl_card_container);
        await(() -> container.getCurrentFragment() != null);
        assertTrue(container.getCurrentFragment() instanceof TodayCateringCardFragment);
    }

    @Test
    public void aRecommendationInTheAnswerShowsTheOverlay() throws Exception {
        MainActivity main = startAsMember("13900000034");
        paid(5); // the recommendation service
        // the app's text processor asks the server for the articles on the answer's disease
        ask(main, "肝不好怎么办");
        ViewGroup overlays = main.findViewById(R.id.fl_content_question_recommend);
        await(() -> find(overlays, "春季养肝小常识") != null);
        // The first child of the overlay area must be the recommendation view that shows the
        // article title.
        assertTrue(overlays.getChildAt(0) instanceof QuestionRecommendView);
        assertNotNull(find(overlays, "春季养肝小常识"));
    }

    @Test
    public void theStepCardOnTheMainScreenShowsTodaysStepsAsTheyAreCounted() throws Exception {
        MainActivity main = startAsMember("13900000035");
        // the device: a step detector, and the host running the step service that the app binds
        android.hardware.SensorManager sensors = (android.hardware.SensorManager) main.getSystemService(android.content.Context.SENSOR_SERVICE);
        // Adds a step detector sensor to the shadow SensorManager so the step service can register
        // for step events.
        shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_STEP_DETECTOR));
        Intent bind = new Intent(main.getApplication(), TodayStepService.class);
        // Makes bindService for TodayStepService return the binder of this created service, which
        // stands in for the host running it.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindService(new android.content.ComponentName(main.getApplication(), TodayStepService.class),
                Robolectric.buildService(TodayStepService.class, bind).create().get().onBind(bind));
        StepCountHelper.setStepCountEnabled(true); // the setting's switch
        try {
            // Three steps are sent before the question, so the card's first count should read 3.
            for (int i = 0; i < 3; i++) step(sensors);
            paid(15); // the step service
            ask(main, "走了多少步");
            TextView[] count = new TextView[1];
            await(() -> main.getCurrentFragment() instanceof CardContainerFragment
                    && ((CardContainerFragment) main.getCurrentFragment()).getCurrentFragment() instanceof StepCardFragment
                    && "3".equals((count[0] = main.findViewById(R.id.stepCount)).getText().toString()));
            assertEquals("3", count[0].getText().toString());
            step(sensors);
            // One more detector event must raise the shown count from 3 to 4 without asking again.
            await(() -> "4".equals(count[0].getText().toString()));
            assertEquals("4", count[0].getText().toString());
        } finally {
            // The switch is reset even when the test fails, so later tests do not start with step
            // counting on.
            StepCountHelper.setStepCountEnabled(false);
        }
    }

    /** One step as the detector reports it. */
    private static void step(android.hardware.SensorManager sensors) {
        // Each event carries the value 1 from the step detector and goes to every registered
        // listener.
        shadowOf(sensors).sendSensorEventToListeners(org.robolectric.shadows.SensorEventBuilder.newBuilder(
                sensors.getDefaultSensor(android.hardware.Sensor.TYPE_STEP_DETECTOR), new float[]{1f}).build());
    }

    /** The first visible view showing this text. */
    static View find(View view, String text) {
        // An invisible or gone view hides its whole subtree, even when some child is itself marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view;
        // The search is depth-first in child order and returns the first match. The loop condition
        // also handles leaf views, which are not ViewGroups and so run zero passes.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
