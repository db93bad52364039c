package com.ralnevex.common.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevex.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The in-app web page: the two-stage load with the app's query parameters, and the 10 s timeout. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebActivityTest {

    static com.tencent.smtt.sdk.WebView web(BaseWebActivity page) {
        return (com.tencent.smtt.sdk.WebView) ((ViewGroup) page.findViewById(R.id.fl_content)).getChildAt(0);
    }

    static String lastUrl(BaseWebActivity page) {
        return shadowOf((android.webkit.WebView) web(page).getView()).getLastLoadedUrl();
    }

    @Test
    public void loadsTheIndexPageFirstThenThePageWithTheAppsParameters() {
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, BaseWebActivity.Companion.buildIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/index.html", "http://127.0.0.1:18080/page.html?a=1", "Help", true, false, true, true)).create().get();
        assertEquals("Help", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(lastUrl(page), lastUrl(page).startsWith("http://127.0.0.1:18080/index.html?appid="));
        assertTrue(lastUrl(page).endsWith("&platform=android"));

        page.onPageFinished(null, lastUrl(page));
        assertTrue(lastUrl(page), lastUrl(page).startsWith("http://127.0.0.1:18080/page.html?a=1&appid="));
        page.onPageFinished(null, lastUrl(page));
        assertEquals(View.VISIBLE, web(page).getVisibility());
    }

    @Test
    public void aPageThatNeverFinishesIsShownAfterTenSeconds() {
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, BaseWebActivity.Companion.newIntent(
                RuntimeEnvironment.getApplication(), "http://127.0.0.1:18080/slow.html", "")).create().get();
        page.onPageStarted();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.INVISIBLE, web(page).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, web(page).getVisibility());
    }
}
