package com.ralnevex.main.function.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;
import com.ralnevex.main.function.settings.entity.SkinEntity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.assistant.bridge.UserStatus;
import app.share.WxShareApi;
import app.signin.login.LoginActivity;
import backend.BackendServer;
import core.router.service.provider.ServiceProvider;

/** The settings side, signed in through the app's own sign-in against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        for (int i = 0; server == null; i++) {
            try {
                server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
            } catch (java.net.BindException busy) { // another worktree's test holds the port
                if (i > 150) throw busy;
                Thread.sleep(2000);
            }
        }
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopServer() {
        if (server != null) server.stop();
    }

    @Before
    public void forgetTheLastClickOfAnEarlierTest() throws Exception {
        java.lang.reflect.Field last = com.ralnevex.utils.ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    @After
    public void signOut() {
        UserManager.clearUser();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void signIn(String phone) throws Exception {
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceProvider.getService(WxShareApi.class).register(host);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        await(() -> server.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);
        assertTrue(UserStatus.isMember());
    }

    /** Clicks the view showing this text in the latest dialog. */
    private static boolean press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && press(dialog.getWindow().getDecorView(), text);
    }

    private static boolean press(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theHubShowsTheVersionAndTheUnfilledNameAndLogsOut() throws Exception {
        signIn("13900000021");
        SettingActivity hub = Robolectric.buildActivity(SettingActivity.class, SettingActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView version = hub.findViewById(R.id.tv_version);
        await(() -> version.getText().length() > 0);
        assertEquals(hub.getPackageManager().getPackageInfo(hub.getPackageName(), 0).versionName, version.getText().toString());
        assertEquals(hub.getString(R.string.unfilled_data), ((TextView) hub.findViewById(R.id.my_tv_name)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hub.findViewById(R.id.rl_singout).performClick();
        assertTrue(press(hub.getString(R.string.out)));
        await(() -> !UserStatus.isMember());
        assertFalse(UserStatus.isMember());
    }

    @Test
    public void replacingThePhoneTakesTheSmsCodeAndCountsDown() throws Exception {
        signIn("13900000022");
        ReplacePhoneActivity screen = Robolectric.buildActivity(ReplacePhoneActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.rl_bind_phone_code).getVisibility());
        ((EditText) screen.findViewById(R.id.et_phone_num)).setText("13900000023");
        screen.findViewById(R.id.tv_bind_phone_huoqucode).performClick();
        await(() -> server.lastCode("13900000023") != null && screen.findViewById(R.id.rl_bind_phone_code).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("57", ((TextView) screen.findViewById(R.id.tv_bind_phone_code_pre)).getText().toString().replaceAll("\\D", ""));

        ((EditText) screen.findViewById(R.id.et_bind_phone_code)).setText(server.lastCode("13900000023"));
        screen.findViewById(R.id.tv_bind_phone_queren).performClick();
        await(() -> screen.findViewById(R.id.rl_bind_phone_ok).getVisibility() == View.VISIBLE);
        assertEquals(ShadowToast.getTextOfLatestToast(), "13900000023", UserManager.getUser().getPhone());
    }

    @Test
    public void feedbackNeedsFiveCharactersAndFiveTapsOnTheTitleOpenTheSystemInfo() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) screen.findViewById(R.id.et_edit)).setText("slow");
        assertEquals("4", ((TextView) screen.findViewById(R.id.tv_input_size)).getText().toString());
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals(screen.getString(R.string.feedback_word_limit_min_tip), ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // butterknife lets the next click through
            screen.findViewById(R.id.tv_title).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SystemInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSkinBoughtWithTooFewCoinsShowsTheServersRefusal() throws Exception {
        signIn("13900000024");
        SkinEntity skin = new SkinEntity();
        skin.setId(9L);
        skin.setName("Spring");
        skin.setCost(50);
        SkinPreviewActivity screen = Robolectric.buildActivity(SkinPreviewActivity.class,
                SkinPreviewActivity.IntentBuilder.createIntent(RuntimeEnvironment.getApplication(), skin, 1)).setup().get();
        ShadowToast.reset();
        screen.findViewById(R.id.bt_change_skin).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("健康币不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWithdrawalWithoutWeChatAsksToInstallIt() throws Exception {
        signIn("13900000025");
        WeChatExtractActivity screen = Robolectric.buildActivity(WeChatExtractActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.tv_we_chat_extract).performClick();
        assertTrue(press(screen.getString(R.string.we_chat_extract_install)));
    }

    @Test
    public void theCoinPageOpensTheConfiguredPageAndItsBridgeAsksTheServerForTheBalance() throws Exception {
        signIn("13900000026");
        CoinActivity page = Robolectric.buildActivity(CoinActivity.class, CoinActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).create().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) ((ViewGroup) page.findViewById(R.id.fl_content)).getChildAt(0)).getView());
        await(() -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith("http://127.0.0.1/activity/coins.html?appid="));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("http://127.0.0.1/activity/coins.html?appid="));

        ((CoinActivity.CoinJsBridge) web.getJavascriptInterface("lotteryActivityObj")).activityRequest("com.lejane.act.handler.user.account.info", "");
        await(() -> web.getLastLoadedUrl().startsWith("javascript: ActivityHandler"));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"balance\":\"0\""));
    }
}
