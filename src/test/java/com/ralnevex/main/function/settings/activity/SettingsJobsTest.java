/*
 * Exercises the settings screens end to end against a local BackendServer. Most tests sign a phone
 * number in through the real LoginActivity, using the SMS code the server recorded, then build the
 * screen under test with Robolectric, click its views, and check views, toasts, started activities
 * and the stored user. The helpers share the work: await polls while advancing the main looper,
 * tap clears the click debounce before clicking, opened builds whichever screen was started last,
 * and press finds a dialog button by its text. Each test uses its own phone number, the key under
 * which give seeds per-user server data. signOut clears the user after every test.
 */
package com.ralnevex.main.function.settings.activity;

import app.run.Deadline;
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

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;
import com.ralnevex.entity.FeedsEntity;
import com.ralnevex.main.function.aicards.course.service.DownloadService;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.settings.entity.SkinEntity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.assistant.bridge.UserStatus;
import app.card.bundle.FeedManager;
import app.share.WxShareApi;
import app.signin.login.LoginActivity;
import backend.BackendServer;
import core.router.service.provider.ServiceProvider;
import skin.support.content.res.SkinCompatResources;

/** The settings side, signed in through the app's own sign-in against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Retries the fixed port every two seconds. The exception is rethrown once i exceeds 150,
        // which is the 152nd failed attempt, roughly five minutes in.
        for (int i = 0; server == null; i++) {
            try {
                server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
            } catch (java.net.BindException busy) { // another worktree's test holds the port
                if (i > 150) throw busy;
                Thread.sleep(2000);
            }
        }
        // From here on, code under test that reads java.vm.name sees the Android runtime's name
        // rather than the host JVM's. The property stays set for the rest of the process.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopServer() {
        // server stays null if startServer threw, and this guard keeps teardown from throwing on
        // top of that.
        if (server != null) server.stop();
    }

    @Before
    public void forgetTheLastClickOfAnEarlierTest() throws Exception {
        // ClickUtil keeps the last accepted click time in a static field. Setting it to 0 by
        // reflection makes the previous click look long ago, so the next click is not ignored as a
        // repeat.
        java.lang.reflect.Field last = com.ralnevex.utils.ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** A tap as the user makes it, after the last one's debounce time. */
    private void tap(View view) throws Exception {
        // Resetting first lets two taps in a row both count. Idling afterwards runs whatever the
        // click posted to the main looper.
        forgetTheLastClickOfAnEarlierTest();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that this one started, started in turn. */
    private static <T extends Activity> T opened(Activity from, Class<T> type) {
        // Consumes the next intent that from started, checks it targets type, then builds and sets
        // up that activity from it. A second call therefore sees the next started intent, not the
        // same one.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static SettingActivity hub() {
        return Robolectric.buildActivity(SettingActivity.class, SettingActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @After
    public void signOut() {
        UserManager.clearUser();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checks the condition, then sleeps 25 ms and advances the main looper's clock by 100 ms,
        // for at most a minute, so delayed posts such as countdowns make progress. A timeout is
        // not reported here; the caller's following assertion fails instead.
        for (Deadline limit = Deadline.minute(); limit.open() && !done.getAsBoolean(); ) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void signIn(String phone) throws Exception {
        // The application is set up first. Registering WxShareApi on a bare host activity starts
        // the login screen from that host, and that started intent is what LoginActivity is built
        // from.
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceProvider.getService(WxShareApi.class).register(host);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        // The server records the last code sent to each phone. Typing that code in and tapping
        // login completes a real sign-in.
        await(() -> server.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        // LoginActivity finishes itself once the sign-in succeeds, and the user must be a member
        // afterwards.
        await(login::isFinishing);
        assertTrue(UserStatus.isMember());
    }

    /** Clicks the view showing this text in the latest dialog. */
    private static boolean press(String text) {
        // Walks the latest dialog's view tree depth first and clicks the first TextView whose text
        // equals the given string. It returns false when there is no dialog or no match, so it
        // also works as an await condition.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && press(dialog.getWindow().getDecorView(), text);
    }

    private static boolean press(View view, String text) {
        // Buttons are TextViews, so they match here too. contentEquals compares with any
        // CharSequence, including styled text.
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
        // The version label is filled after setup, so the test waits for non-empty text before
        // comparing it with the package's versionName.
        await(() -> version.getText().length() > 0);
        assertEquals(hub.getPackageManager().getPackageInfo(hub.getPackageName(), 0).versionName, version.getText().toString());
        assertEquals(hub.getString(R.string.unfilled_data), ((TextView) hub.findViewById(R.id.my_tv_name)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        hub.findViewById(R.id.rl_singout).performClick();
        // The logout tap opens a confirmation dialog. Its button labelled with R.string.out is
        // pressed, and the user's membership is then awaited to go away.
        assertTrue(press(hub.getString(R.string.out)));
        await(() -> !UserStatus.isMember());
        assertFalse(UserStatus.isMember());
    }

    @Test
    public void replacingThePhoneTakesTheSmsCodeAndCountsDown() throws Exception {
        signIn("13900000022");
        ReplacePhoneActivity screen = Robolectric.buildActivity(ReplacePhoneActivity.class).setup().get();
        // The code row starts hidden and only shows once a code was requested. The wait below
        // therefore needs both the server's code and the visible row.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_bind_phone_code).getVisibility());
        ((EditText) screen.findViewById(R.id.et_phone_num)).setText("13900000023");
        screen.findViewById(R.id.tv_bind_phone_huoqucode).performClick();
        await(() -> server.lastCode("13900000023") != null && screen.findViewById(R.id.rl_bind_phone_code).getVisibility() == View.VISIBLE);
        TextView left = screen.findViewById(R.id.tv_bind_phone_code_pre);
        // Every non-digit is stripped, so a label such as "60s" reads as 60. After three seconds
        // of looper time it must read 57.
        int before = Integer.parseInt(left.getText().toString().replaceAll("\\D", ""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before - 3, Integer.parseInt(left.getText().toString().replaceAll("\\D", "")));

        ((EditText) screen.findViewById(R.id.et_bind_phone_code)).setText(server.lastCode("13900000023"));
        screen.findViewById(R.id.tv_bind_phone_queren).performClick();
        await(() -> screen.findViewById(R.id.rl_bind_phone_ok).getVisibility() == View.VISIBLE);
        // The latest toast is attached as the assertion message, so a refusal shows up if the
        // phone was not replaced.
        assertEquals(ShadowToast.getTextOfLatestToast(), "13900000023", UserManager.getUser().getPhone());
    }

    @Test
    public void feedbackNeedsFiveCharactersAndFiveTapsOnTheTitleOpenTheSystemInfo() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, FeedbackActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        ((EditText) screen.findViewById(R.id.et_edit)).setText("slow");
        // With four characters entered, the counter reads 4 and submit is refused with the
        // minimum-length toast.
        assertEquals("4", ((TextView) screen.findViewById(R.id.tv_input_size)).getText().toString());
        screen.findViewById(R.id.tv_submit).performClick();
        assertEquals(screen.getString(R.string.feedback_word_limit_min_tip), ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // butterknife lets the next click through
            screen.findViewById(R.id.tv_title).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Only after the fifth tap does the system-info screen start, and it must be the next
        // activity this screen started.
        assertEquals(SystemInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSkinBoughtWithTooFewCoinsShowsTheServersRefusal() throws Exception {
        signIn("13900000024");
        SkinEntity skin = new SkinEntity();
        // The skin costs 50 coins, while the freshly signed-in user has a balance of 0. The change
        // tap therefore sends a purchase that the server refuses.
        skin.setId(9L);
        skin.setName("Spring");
        skin.setCost(50);
        SkinPreviewActivity screen = Robolectric.buildActivity(SkinPreviewActivity.class,
                SkinPreviewActivity.IntentBuilder.createIntent(RuntimeEnvironment.getApplication(), skin, 1)).setup().get();
        // Clearing earlier toasts makes the wait below react only to a toast caused by this tap.
        ShadowToast.reset();
        screen.findViewById(R.id.bt_change_skin).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's refusal text unchanged.
        assertEquals("健康币不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWithdrawalWithoutWeChatAsksToInstallIt() throws Exception {
        signIn("13900000025");
        WeChatExtractActivity screen = Robolectric.buildActivity(WeChatExtractActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.findViewById(R.id.tv_we_chat_extract).performClick();
        // No such app is installed under Robolectric, so the tap opens a dialog offering the
        // install. press returns true only if a button with that label was found and clicked.
        assertTrue(press(screen.getString(R.string.we_chat_extract_install)));
    }

    @Test
    public void theCoinPageOpensTheConfiguredPageAndItsBridgeAsksTheServerForTheBalance() throws Exception {
        signIn("13900000026");
        // Only create() runs, which is enough for the page to put its WebView into fl_content and
        // start loading.
        CoinActivity page = Robolectric.buildActivity(CoinActivity.class, CoinActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).create().get();
        // The first child of fl_content is a wrapper WebView. Its getView() returns the Android
        // WebView whose shadow records the loaded URLs and the registered JavaScript interfaces.
        ShadowWebView web = shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) ((ViewGroup) page.findViewById(R.id.fl_content)).getChildAt(0)).getView());
        await(() -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().startsWith(server.baseUrl() + "activity/coins.html?appid="));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(server.baseUrl() + "activity/coins.html?appid="));

        ((CoinActivity.CoinJsBridge) web.getJavascriptInterface("lotteryActivityObj")).activityRequest("com.lejane.act.handler.user.account.info", "");
        // The bridge call above is made as the page's script would make it. The answer comes back
        // as a loaded javascript: URL calling ActivityHandler, and for a new user its JSON must
        // carry a balance of "0".
        await(() -> web.getLastLoadedUrl().startsWith("javascript: ActivityHandler"));
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().contains("\"balance\":\"0\""));
    }

    @Test
    public void aSessionEndedElsewhereShowsTheDialogWhoseButtonOpensTheSignIn() throws Exception {
        signIn("13900000027");
        // Replacing the stored token makes this screen's next request be answered as a session
        // ended elsewhere.
        UserManager.updateToken("ended-elsewhere");
        PaymentDetailsActivity screen = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().get();
        String relogin = screen.getString(R.string.br_relogin);
        // press serves as the wait condition, so the relogin button is clicked as soon as its
        // dialog shows.
        await(() -> press(relogin));
        shadowOf(Looper.getMainLooper()).idle();
        // The relogin button signs the user out and starts LoginActivity from this screen.
        assertFalse(UserStatus.isMember());
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFemaleVoiceChosenOnTheIdentityScreenIsStoredAndShown() throws Exception {
        signIn("13900000028");
        SettingActivity hub = hub();
        tap(hub.findViewById(R.id.rl_xt_identify));
        XTIdentifyActivity screen = opened(hub, XTIdentifyActivity.class);
        tap(screen.findViewById(R.id.iv_voice_male));
        tap(screen.findViewById(R.id.bt_change_voice_speed));
        // The male voice is saved as voice 1, and isMaleSpeaker must agree.
        await(() -> UserManager.getUser().getVoice() == 1);
        assertTrue(UserManager.getUser().isMaleSpeaker());

        tap(screen.findViewById(R.id.iv_voice_female));
        tap(screen.findViewById(R.id.rb_slower));
        tap(screen.findViewById(R.id.bt_change_voice_speed));
        // The female voice at the slower speed is saved as voice 2.
        await(() -> UserManager.getUser().getVoice() == 2);
        assertFalse(UserManager.getUser().isMaleSpeaker());
        // The button label joins the current-mode prefix, the voice name, a spaced dash and the
        // speed name.
        assertEquals(screen.getString(R.string.current_voice_mode) + screen.getString(R.string.female_voice) + " - " + screen.getString(R.string.slower_voice_speed),
                ((TextView) screen.findViewById(R.id.bt_change_voice_speed)).getText().toString());

        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount()); // the two built-in skins
        tap(screen.findViewById(R.id.rb_character_health));
        tap(screen.findViewById(R.id.bt_change_character));
        // Choosing the health character stores character type 2 and leaves the female voice
        // unchanged.
        await(() -> UserManager.getUser().getCharacterType() == 2);
        assertEquals(2, UserManager.getUser().getCharacterType());
        assertFalse(UserManager.getUser().isMaleSpeaker());
    }

    @Test
    public void aSkinTappedInTheIdentityScreensListOpensItsPreview() throws Exception {
        // No sign-in is needed here; the screen is built directly from its launcher intent.
        XTIdentifyActivity screen = Robolectric.buildActivity(XTIdentifyActivity.class,
                XTIdentifyActivity.Launcher.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView skins = screen.findViewById(R.id.recyclerView);
        tap(skins.findViewHolderForAdapterPosition(1).itemView); // the first, the default skin, is the one in use
        SkinPreviewActivity preview = opened(screen, SkinPreviewActivity.class);
        // The preview opened for the second skin shows the new-year description.
        assertEquals(preview.getString(R.string.skin_new_year_desc), ((TextView) preview.findViewById(R.id.tv_skin_desc)).getText().toString());
    }

    @Test
    public void theRightsCentreShowsNoLevelAndTheGoodsAndAPaymentStaysUnpaid() throws Exception {
        signIn("13900000029");
        SettingActivity hub = hub();
        tap(hub.findViewById(R.id.ll_rights_center));
        EquitiesCenterActivity centre = opened(hub, EquitiesCenterActivity.class);
        RecyclerView goods = centre.findViewById(R.id.recyclerView);
        // For a user without a level, the centre shows the no-level text and lists the two goods
        // from the server.
        await(() -> goods.getAdapter().getItemCount() == 2);
        assertEquals(centre.getString(R.string.equities_no), ((TextView) centre.findViewById(R.id.tv_level)).getText().toString());

        tap(centre.findViewById(R.id.tv_submit));
        // Submitting opens a payment dialog. Tapping its ll_pay_ali option creates an order whose
        // trade number is stored under sp_in_trade_no.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_pay_ali));
        await(() -> SPUtils.getLong("sp_in_trade_no", 0L) != 0L);
        assertTrue(SPUtils.getLong("sp_in_trade_no", 0L) != 0L); // the order is made, and nothing pays it
        assertEquals(Integer.valueOf(0), UserManager.getUser().getActivateInfo().getAppActivateStatus());
    }

    @Test
    public void aRedeemCodeIsCheckedByTheServerAndItsLevelShowsInTheTwoPopUps() throws Exception {
        signIn("13900000030");
        EquitiesCenterActivity centre = Robolectric.buildActivity(EquitiesCenterActivity.class).setup().get();
        // The redeem entry appears only after the centre has loaded, so it is awaited before the
        // tap.
        await(() -> centre.findViewById(R.id.tv_equities).getVisibility() == View.VISIBLE);
        tap(centre.findViewById(R.id.tv_equities));
        ActivateExchangeActivity redeem = opened(centre, ActivateExchangeActivity.class);
        ((EditText) redeem.findViewById(R.id.et_equity_code)).setText("GOLD2026CODE0001");
        ShadowToast.reset();
        tap(redeem.findViewById(R.id.tv_submit));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server does not know the code yet, so the submit ends in its rejection toast.
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());

        // After give registers the code with its activation info and two panels, the same submit
        // succeeds. The panels then appear as two DialogFragments, level_change_dialog first and
        // update_level_dialog second, which shows the type-2 panel's title.
        server.give("exchangeCodes", JsonParser.parseString("{code:'GOLD2026CODE0001', activateInfo:{level:2, levelName:'金卡',"
                + " appActivateStatus:1, vipServices:[]}, popPanels:[{type:1}, {type:2, title:'金卡会员', content:'欢迎'}]}").getAsJsonObject());
        tap(redeem.findViewById(R.id.tv_submit));
        FragmentManager pops = redeem.getSupportFragmentManager();
        await(() -> pops.findFragmentByTag("level_change_dialog") != null);
        assertEquals("金卡", UserManager.getUser().getActivateInfo().getLevelName());
        tap(((DialogFragment) pops.findFragmentByTag("level_change_dialog")).requireDialog().findViewById(R.id.iv_close));
        Dialog update = ((DialogFragment) pops.findFragmentByTag("update_level_dialog")).requireDialog();
        assertEquals("金卡会员", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        tap(update.findViewById(R.id.iv_close));
        // Closing the second pop-up finishes the redeem screen.
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void aLockedFeatureOffersTheUpgradeWhichOpensTheRightsCentre() throws Exception {
        signIn("13900000031");
        Robolectric.buildActivity(Activity.class).setup();
        // A bare activity is set up first. openPhysiqueTestProgress then gets only the application
        // context, and its locked-feature dialog is expected as the latest dialog.
        FeedManager.openPhysiqueTestProgress(RuntimeEnvironment.getApplication(), new FeedsEntity());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_upgrade));
        // The upgrade tap starts the rights centre from the application, so the intent is read
        // from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EquitiesCenterActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCoinHistoryComesAPageOfThirtyAndTheNextOnScrolling() throws Exception {
        signIn("13900000032");
        // 31 records give one full page of 30 plus one more, so scrolling must add exactly one
        // item.
        for (int i = 1; i <= 31; i++) {
            server.give("13900000032", "coinHistory", JsonParser.parseString("{id:" + i + ", amount:5, description:'签到', createTime:'2026-12-01'}").getAsJsonObject());
        }
        PaymentDetailsActivity screen = Robolectric.buildActivity(PaymentDetailsActivity.class).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_payment_Details_list);
        await(() -> list.getAdapter().getItemCount() >= 30);
        int firstPage = list.getAdapter().getItemCount();
        // The activity was made visible so the list lays out. Scrolling far past its end triggers
        // loading the next page.
        list.scrollBy(0, 100_000);
        await(() -> list.getAdapter().getItemCount() == firstPage + 1);
        assertEquals(firstPage + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void theWithdrawalRecordsAreListed() throws Exception {
        signIn("13900000033");
        for (int i = 1; i <= 2; i++) {
            server.give("13900000033", "withdrawals", JsonParser.parseString("{recordId:" + i + ", money:100, desc:'提现', opTime:1765843200000}").getAsJsonObject());
        }
        WeChatExtractListActivity screen = Robolectric.buildActivity(WeChatExtractListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_we_chat_money_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void olderWithdrawalsLoadPageByPageAndARefreshPutsANewOneFirst() throws Exception {
        signIn("13900000133");
        for (int i = 1; i <= 45; i++) {
            server.give("13900000133", "withdrawals", JsonParser.parseString("{recordId:" + i + ", money:100, desc:'提现', opTime:1765843200000}").getAsJsonObject());
        }
        WeChatExtractListActivity screen = Robolectric.buildActivity(WeChatExtractListActivity.class).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_we_chat_money_list);
        await(() -> list.getAdapter().getItemCount() == 20);
        for (int page = 2; page <= 3; page++) {
            list.scrollBy(0, 100_000);
            // With 45 records and pages of 20, the counts run 20, 40, then 45. Math.min caps the
            // last page, for example page 3 gives min(45, 60) = 45.
            int count = Math.min(45, 20 * page);
            await(() -> list.getAdapter().getItemCount() == count);
            assertEquals(count, list.getAdapter().getItemCount());
        }
        server.give("13900000133", "withdrawals", JsonParser.parseString("{recordId:46, money:100, desc:'提现', opTime:1765843200000}").getAsJsonObject());
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) screen.findViewById(R.id.refreshLayout_we_chat)).autoRefresh(0);
        // A 46th record was added and a refresh started with no delay. The reloaded list then
        // holds 46 items, with record 46 first.
        await(() -> list.getAdapter().getItemCount() == 46);
        assertEquals(46, ((adapter.WeChatMoneyAdapter) list.getAdapter()).getItem(0).getRecordId());
    }

    @Test
    public void accountSecurityShowsTheBoundPhoneAndLeadsToItsChange() throws Exception {
        signIn("13900000034");
        SettingActivity hub = hub();
        tap(hub.findViewById(R.id.tv_setting_account));
        SecuritySettingActivity security = opened(hub, SecuritySettingActivity.class);
        // The security screen and BindPhoneActivity both show the signed-in phone. Each next
        // screen is built from the intent the previous one started.
        assertEquals("13900000034", ((TextView) security.findViewById(R.id.tv_phone_num)).getText().toString());
        tap(security.findViewById(R.id.rl_security_bind_num));
        BindPhoneActivity bind = opened(security, BindPhoneActivity.class);
        assertEquals("13900000034", ((TextView) bind.findViewById(R.id.tv_bind_num)).getText().toString());
        tap(bind.findViewById(R.id.rl_bind));
        assertEquals(ReplacePhoneActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSystemInfoShowsTheClientAndTheServerState() throws Exception {
        SystemInfoActivity screen = Robolectric.buildActivity(SystemInfoActivity.class, SystemInfoActivity.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        TextView content = screen.findViewById(R.id.tv_content);
        // No sign-in is needed. The text starts with the client section, and the server's section
        // arrives after a request. The text must end with "ok".
        await(() -> content.getText().toString().contains("# 服务端环境 #"));
        assertTrue(content.getText().toString(), content.getText().toString().startsWith("# 客户端环境 #") && content.getText().toString().endsWith("ok"));
    }

    @Test
    public void anOwnedSkinIsDownloadedAndAppliedThroughTheSkinLoader() throws Exception {
        signIn("13900000035");
        SkinEntity skin = new SkinEntity();
        skin.setId(10L);
        skin.setName("Spring");
        skin.setSurplus(1);
        // A skin with surplus 1 and a URL on the local server, so the change tap downloads it
        // rather than buying it.
        skin.setUrl(server.baseUrl() + "skin/spring.skin");
        SkinPreviewActivity screen = Robolectric.buildActivity(SkinPreviewActivity.class,
                SkinPreviewActivity.IntentBuilder.createIntent(RuntimeEnvironment.getApplication(), skin, 1)).setup().get();
        tap(screen.findViewById(R.id.bt_change_skin));
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Other services may be started first, so started-service intents are skipped until
        // DownloadService's one comes up.
        while (!DownloadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // handleIntent runs the IntentService's work on this thread. Afterwards the loader's skin
        // name for id 10 is skin_10.skin, the preview finishes, and MainActivity is started.
        Robolectric.buildIntentService(DownloadService.class, download).handleIntent();
        await(screen::isFinishing);
        assertEquals("skin_10.skin", SkinCompatResources.getInstance().getSkinName());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
