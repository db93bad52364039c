package com.ralnevex.main.function.main.activity;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.phonedoctor.activity.PhoneDoctorOpenActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import backend.BackendServer;

/** An operation page and its JS bridge "lotteryActivityObj". */
@RunWith(RobolectricTestRunner.class)
public class OperateActivityTest {
    /**
     * Shared by all tests of the class; it stays null until a start succeeds, which is also what
     * ends the retry loop.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Retries while the port is taken: attempts 0 through 150 each sleep 2 s after a bind
        // failure, and the 152nd failure is rethrown, so the wait is capped at about five minutes.
        for (int i = 0; server == null; i++) {
            try {
                server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
            } catch (java.net.BindException busy) { // another worktree's test holds the port
                if (i > 150) throw busy;
                Thread.sleep(2000);
            }
        }
        // Set for the whole JVM once the server is up; stopServer does not restore it.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopServer() {
        // Guarded because startServer can throw before any server exists.
        if (server != null) server.stop();
    }

    /**
     * The content frame's first child is the SDK web view, and its getView() is the platform
     * WebView. That WebView's shadow records loaded URLs and registered JavaScript interfaces. It
     * is looked up again on every call rather than cached.
     */
    private static ShadowWebView web(OperateActivity page) {
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((ViewGroup) page.findViewById(R.id.fl_content)).getChildAt(0);
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    @Test
    public void aRequestFromThePageReachesTheServerAndItsAnswerGoesBackToThePage() throws Exception {
        // create() alone is enough here because the page already loads its URL at that step.
        OperateActivity page = Robolectric.buildActivity(OperateActivity.class, OperateActivity.FACTORY.createIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/lottery.html", true, null)).create().get();
        // The page appends its own uid query to the given URL; passing the URL as the message
        // shows what was really loaded on failure.
        assertTrue(web(page).getLastLoadedUrl(), web(page).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/lottery.html?uid="));

        OperateActivity.JsBridge bridge = (OperateActivity.JsBridge) web(page).getJavascriptInterface("lotteryActivityObj");
        // The answer arrives asynchronously, after the server replies, as a javascript: URL loaded
        // into the page.
        bridge.activityRequest("com.ralnevex.health.common.weather", "{}");
        String answer = null;
        // Polls every 25 ms for up to a minute, idling the main looper each round so the posted
        // callback can run; the null check keeps the first round from dereferencing a missing
        // answer.
        for (Deadline limit = Deadline.minute(); limit.open() && (answer == null || !answer.startsWith("javascript: ActivityHandler")); ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            answer = web(page).getLastLoadedUrl();
        }
        assertTrue(answer, answer.startsWith("javascript: ActivityHandler.nativeCallback('{"));
        // The callback's JSON echoes the requested method name and reports code 0.
        assertTrue(answer, answer.contains("\"method\":\"com.ralnevex.health.common.weather\"") && answer.contains("\"code\":0"));
    }

    @Test
    public void closingAPageOpenedToReturnHomeGoesBackToTheMainScreen() {
        // setup() runs the full lifecycle, so the activity is resumed before the bridge is used.
        OperateActivity page = Robolectric.buildActivity(OperateActivity.class, OperateActivity.FACTORY.createBackToMainIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/lottery.html")).setup().get();
        ((OperateActivity.JsBridge) web(page).getJavascriptInterface("lotteryActivityObj")).close("{\"actid\":7}");
        shadowOf(Looper.getMainLooper()).idle();
        // The JSON's actid 7 arrives as the long extra 7L; the default of 0 would show that the
        // extra was missing.
        Intent main = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(7L, main.getLongExtra("go_to_main_with_interaction_id", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void thePageOpensThePhoneDoctorAndReadsTodaysSteps() {
        OperateActivity page = Robolectric.buildActivity(OperateActivity.class, OperateActivity.FACTORY.createIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/steps.html", true, null)).setup().get();
        OperateActivity.JsBridge bridge = (OperateActivity.JsBridge) web(page).getJavascriptInterface("lotteryActivityObj");
        // A pathname of phone_doctor maps to the phone doctor screen.
        bridge.redirect("{\"pathname\":\"phone_doctor\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PhoneDoctorOpenActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // The argument names the page's JavaScript function, so the result is loaded as
        // javascript:showSteps({...}), here with a step count of 0.
        bridge.currentTimeSportStep("showSteps");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(web(page).getLastLoadedUrl(), web(page).getLastLoadedUrl().startsWith("javascript:showSteps({\"step\":0,"));
    }

    @Test
    public void whatThePageSendsThatCannotBeReadIsDroppedAndCloseStillCloses() {
        OperateActivity page = Robolectric.buildActivity(OperateActivity.class, OperateActivity.FACTORY.createIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/steps.html", true, null)).setup().get();
        OperateActivity.JsBridge bridge = (OperateActivity.JsBridge) web(page).getJavascriptInterface("lotteryActivityObj");
        // Each of these inputs is empty or unparseable; none of them may start an activity or
        // throw.
        bridge.redirect("");
        bridge.shareImage("data:image/png;base64,");
        bridge.shareImage("not an image");
        bridge.shareWeb("");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(page).getNextStartedActivity());
        // "closed" is not JSON, yet close still finishes the page.
        bridge.close("closed");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPagesRequestForTheLocationWaitsForTheUserAndIsNotKept() {
        OperateActivity page = Robolectric.buildActivity(OperateActivity.class, OperateActivity.FACTORY.createIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/steps.html", true, null)).setup().get();
        java.util.List<String> answers = new java.util.ArrayList<>();
        // The callback records origin, allow and retain as one string, so both whether it was
        // called and with what can be checked.
        web(page).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1:18080",
                (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain));
        // Nothing is answered until the user responds to the dialog the client shows.
        assertEquals(java.util.List.of(), answers);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        // Accepting grants the origin without retaining the permission.
        assertEquals(java.util.List.of("http://127.0.0.1:18080 true false"), answers);
    }
}
