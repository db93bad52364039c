/*
 * Drives the in-app web screens under Robolectric and reads back what their web views were last
 * told to load. The helpers web, lastUrl and find dig the platform WebView out of the wrapping web
 * view so that its shadow can report the last URL passed to it. Each test builds a screen from its
 * intent, then either calls the load callbacks by hand (onPageStarted, onPageFinished) or advances
 * the main looper's clock, and checks the URL, the title or the web view's visibility. The values
 * the app appends after appid are checked only by prefix and suffix, so they may differ between
 * runs.
 */
package com.ralnevex.common.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevex.common.R;
import com.ralnevex.entity.MessageEntity;
import com.ralnevex.main.function.aicards.healthknowledge.activity.HealthCardDetailActivity;
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.ext.IntentExtKt;
import app.jsbridge.JsBridge;
import app.push.notify.MessageRouter;

/** The in-app web page: the two-stage load with the app's query parameters, and the 10 s timeout. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    /**
     * Expects the web view to be the first child of the fl_content container; the cast fails if
     * anything else sits there.
     */
    static com.tencent.smtt.sdk.WebView web(BaseWebActivity page) {
        return (com.tencent.smtt.sdk.WebView) ((ViewGroup) page.findViewById(R.id.fl_content)).getChildAt(0);
    }

    static String lastUrl(BaseWebActivity page) {
        // The test casts getView() of the wrapping view to a platform WebView, whose Robolectric
        // shadow records the last URL given to loadUrl.
        return shadowOf((android.webkit.WebView) web(page).getView()).getLastLoadedUrl();
    }

    @Test
    public void loadsTheIndexPageFirstThenThePageWithTheAppsParameters() {
        // Only create() is run, so the first load must already happen in onCreate, before start or
        // resume.
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, BaseWebActivity.Companion.buildIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/index.html", "http://127.0.0.1:18080/page.html?a=1", "Help", true, false, true, true)).create().get();
        assertEquals("Help", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        // The index URL has no query of its own, so the app's parameters open with '?', starting
        // with appid.
        assertTrue(lastUrl(page), lastUrl(page).startsWith("http://127.0.0.1:18080/index.html?appid="));
        assertTrue(lastUrl(page).endsWith("&platform=android"));

        // Handing onPageFinished the loaded index URL plays the engine finishing that page, which
        // makes the screen load the target page next.
        page.onPageFinished(null, lastUrl(page));
        // The target page already carries ?a=1, so the same parameters are joined on with '&'
        // instead.
        assertTrue(lastUrl(page), lastUrl(page).startsWith("http://127.0.0.1:18080/page.html?a=1&appid="));
        page.onPageFinished(null, lastUrl(page));
        // The web view is made visible only once the second page finishes, not after the index
        // page.
        assertEquals(View.VISIBLE, web(page).getVisibility());
    }

    @Test
    public void aPageThatNeverFinishesIsShownAfterTenSeconds() {
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, BaseWebActivity.Companion.newIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/slow.html", "")).create().get();
        // Starting a load with nothing finishing afterwards leaves only the timeout to reveal the
        // page.
        page.onPageStarted();
        // Nine seconds in, the page is still hidden; two more seconds (eleven in all) reveal it,
        // so the limit falls between 9 and 11 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.INVISIBLE, web(page).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, web(page).getVisibility());
    }

    /** The web view on show, wherever the page has put it. */
    public static com.tencent.smtt.sdk.WebView find(View view) {
        // Depth-first search in child order: the first web view met wins, and null comes back when
        // the tree holds none.
        if (view instanceof com.tencent.smtt.sdk.WebView) return (com.tencent.smtt.sdk.WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            com.tencent.smtt.sdk.WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aHealthCardPageOpensWithTheAppsParametersAndItsBridgeAnswersThePage() {
        // A plain activity that has been set up serves as the caller context that createIntent
        // needs.
        android.app.Activity cards = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HealthCardDetailActivity page = Robolectric.buildActivity(HealthCardDetailActivity.class,
                HealthCardDetailActivity.Launcher.createIntent(cards, "http://127.0.0.1:18080/card.html?id=5", 5L, 9L)).create().get();
        // The search starts from the decor view, so it finds the web view wherever this screen's
        // layout puts it.
        org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) find(page.getWindow().getDecorView()).getView());
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("http://127.0.0.1:18080/card.html?id=5&appid="));

        // The page's bridge is registered under the name lotteryActivityObj; the cast fails if
        // some other object is registered there.
        JsBridge bridge = (JsBridge) web.getJavascriptInterface("lotteryActivityObj");
        // No user is signed in during this test, so the bridge reports the page as logged out.
        assertEquals(false, bridge.checkLogin());
        bridge.getUser("onUser");
        // getUser posts its answer to the main looper; idling runs it, and that is what loads the
        // javascript: callback URL.
        shadowOf(Looper.getMainLooper()).idle();
        // The answer calls Callback["onUser"] with a quoted string argument.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript: Callback[\"onUser\"](\""));
        bridge.ttsSound("你好");
        // ttsSound answers at once, with no idling, by setting the TTS state to success.
        assertEquals("javascript: Callback.setTTSState('success')", web.getLastLoadedUrl());
    }

    @Test
    public void aSolarTermMessageOpensItsPageWithTheNetworkStatus() {
        MessageEntity message = new MessageEntity();
        message.setMessageType(10004);
        message.setUrlType(2);
        message.setUrl("http://127.0.0.1:18080/solar.html?id=3");
        message.setTime(0L);
        // The message is packed the way a tapped notification carries it, under the key
        // message_entity.
        android.content.Intent tapped = IntentExtKt.putParcelableForPendingIntent(new android.content.Intent(), "message_entity", message);
        // The router starts an activity from the application context, and the application's shadow
        // records it as the next started activity.
        MessageRouter.routeMessage(RuntimeEnvironment.getApplication(), tapped);
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SolarTermsActivity page = Robolectric.buildActivity(SolarTermsActivity.class, next).setup().get();
        // The title comes from the name of the third SolarTermNewsType constant.
        assertEquals(SolarTermsActivity.SolarTermNewsType.values()[2].name(), page.mTvTitle.getText().toString());
        // The exact match also fixes the order of the two parameters the route appends after the
        // message's own id=3.
        assertEquals("http://127.0.0.1:18080/solar.html?id=3&NetworkStatus=false&channel=os",
                shadowOf((android.webkit.WebView) page.mWebView.getView()).getLastLoadedUrl());
    }
}
