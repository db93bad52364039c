/*
 * Drives the physique, regimen, catering and solar-term cards as a user would, against a
 * BackendServer started once for the class. Each test first signs a new phone number in through
 * the real sign-in screen. It then opens a card, either by restoring a card bundle into a fresh
 * CardContainerActivity or by starting the container the way a message or command does, and keeps
 * that activity in `host`. From then on card(), click() and shows() all read `host`. Nothing waits
 * for callbacks: await() sleeps and advances the main looper until its condition holds or a minute
 * has passed. The @Before method resets the user, the physique singleton and the tap clock, so
 * that no test inherits another's state.
 */
package com.ralnevex.main.function.health.huofar.fragment;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.entity.MessageEntity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.activity.TiaoyangDetailsActivity;
import com.ralnevex.main.function.health.solarterms.fragment.SolarTermMaintenanceCardFragment;
import com.ralnevex.main.function.aicards.course.activity.DownloadActivity;
import com.ralnevex.main.function.aicards.course.service.DownloadService;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.main.function.main.activity.CardContainerActivity;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.socialize.share.core.SocializeMedia;
import com.ralnevex.socialize.share.core.shareparam.ShareParamImage;
import com.ralnevex.voice.uievent.UIInComingEvent;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.widget.dialog.MDialog;
import com.ralnevex.widget.flowlayout.TagFlowLayout;
import com.ralnevex.voicelib.data.appCommand.entity.RobotEntity;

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

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.assistant.bridge.ConfigCache;
import app.dao.Services;
import app.assistant.bridge.UIInComingHelper;
import app.card.bundle.CardArguments;
import app.health.card.fragment.CateringSettingCardFragment;
import app.health.card.fragment.NutritionDetailsCardFragment;
import app.health.card.fragment.PhysiqueTestCardFragment;
import app.health.card.fragment.TodayCateringHabitusSettingFragment;
import app.health.physique.data.PhysiqueManager;
import app.main.card.presenter.MainCardPresenter;
import app.main.dialog.UpgradeDialog;
import app.share.WxShareApi;
import app.signin.login.LoginActivity;
import app.ui.view.HomeView;
import backend.BackendServer;
import core.router.service.provider.ServiceProvider;

/**
 * The physique, regimen, catering and solar-term cards, each from where the app starts it (a card
 * bundle shown by the card host, a voice command, a message), against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HuofarCardsTest {
    private static BackendServer server;
    /**
     * The container activity of the current test. It stays null until show() or a test builds one,
     * and await() relies on that to skip the view dump while signIn() runs.
     */
    private CardContainerActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newUser() {
        // the clock starts again with each test: the first tap is not measured against the last test's
        ClickUtil.setNextClickIntervalTime(Long.MIN_VALUE);
        // Each test signs in a new user, so no user may be left from the last test.
        UserManager.clearUser();
        // Clears the physique loaded for the last test's user; some tests wait for
        // PhysiqueManager.physique to become non-null.
        PhysiqueManager.getInstance().clearPhysique();
        PhysiqueManager.getInstance().requesting = false; // a request of the last test is not answered in this one
    }

    @After
    public void freeTheNextTap() {
        ClickUtil.setNextClickIntervalTime(Long.MIN_VALUE); // for the tests after these, whose clock starts again
    }

    @Test
    public void aPhysiqueChosenOnTheSelectCardShowsInMyPhysiqueDetails() {
        // Each test uses its own phone number, so the server treats it as a separate user.
        signIn("13900000301");
        // Card 27 is the user's physique details, which show the unconfirmed text while no
        // physique is set.
        show(CardArguments.INSTANCE.typedBundle(27));
        await(() -> card() instanceof PhysiqueDetailsCardFragment && shows(host.getString(R.string.physique_unconfirmed)));
        click(R.id.retest2);
        await(() -> card() instanceof SelectPhysiqueCardFragment && shows("平和质"));
        click(R.id.btn_confirm);
        await(() -> card() instanceof PhysiqueDetailsCardFragment && shows("您的体质是平和质"));
        // the foods that suit the chosen physique, each opening its details
        await(() -> shows("Millet"));
        // clickText() climbs from the matching text to its first clickable ancestor, here the
        // food's row.
        clickText("Millet");
        await(() -> card() instanceof NutritionDetailsCardFragment && shows("Mild and warm; eases the stomach."));
        // a physique chosen, not tested: the details lead to the test
        host.onBackPressed();
        await(() -> card() instanceof PhysiqueDetailsCardFragment && shows(host.getString(R.string.click_to_test)));
        click(R.id.retest);
        await(() -> card() instanceof PhysiqueTestCardFragment);
    }

    @Test
    public void theVoiceCommandsOfTheHealthCardsAskANonMemberOfTheServiceToUpgrade() {
        signIn("13900000302");
        Robolectric.buildActivity(Activity.class).setup(); // the screen on show, which the prompt opens over
        // For a user with no services, each of these three commands is expected to give no card
        // bundle and to open an UpgradeDialog instead.
        for (String behavior : Arrays.asList("somatoplasm", "nurse", "healthfood")) {
            // Clears the dialogs of the previous loop round, so that the latest dialog belongs to
            // this command.
            ShadowDialog.reset();
            assertEquals(null, command(behavior));
            assertTrue(behavior, ShadowDialog.getLatestDialog() instanceof UpgradeDialog && ShadowDialog.getLatestDialog().isShowing());
        }
        // with the physique service (7) the command shows my physique (card 27)
        UserManager.getUser().getActivateInfo().setServiceList(new ArrayList<>(Arrays.asList(7)));
        // The "f" entry of the bundle carries the card number.
        assertEquals(27, command("somatoplasm").getInt("f"));
    }

    @Test
    public void theSymptomCategoriesOpenTheMethodsOfTheTappedSymptomAndItsDetail() {
        signIn("13900000303");
        // Without status 1, tapping a symptom opens the information form instead; the test below
        // shows this.
        activate();
        loadHealthConfig();
        show(CardArguments.INSTANCE.typedBundle(30));
        await(() -> card() instanceof MaintenanceGroupCardFragment && shows("失眠"));
        clickText("失眠");
        await(() -> card() instanceof MaintenanceListCardFragment && shows("Warm foot bath"));
        clickText("Warm foot bath");
        // The method row starts an activity rather than showing another card, so the intent is
        // read from the host's shadow.
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(21L, detail.getLongExtra("methodId", 0));
        // Builds the details screen from the very intent the list started, so that it receives
        // methodId 21.
        TiaoyangDetailsActivity methods = Robolectric.buildActivity(TiaoyangDetailsActivity.class, detail).setup().get();
        await(() -> find(methods.getWindow().getDecorView(), "Soak the feet in 40 C water for 15 minutes before bed.") != null);
        assertTrue(find(methods.getWindow().getDecorView(), host.getString(R.string.share)) != null);
        // the shared image: the list drawn over the card background
        ShareParamImage shared = (ShareParamImage) methods.getShareContent(methods.shareHandler, SocializeMedia.WEIXIN);
        assertTrue(shared.getImage().getBitmap().getHeight() > 0);
    }

    @Test
    public void aMemberWhoHasNotFilledInTheirInformationIsAskedForItInsteadOfTheMethods() {
        // activate() is not called here, so the status stays as sign-in leaves it.
        signIn("13900000304");
        loadHealthConfig();
        show(CardArguments.INSTANCE.typedBundle(30));
        await(() -> shows("失眠"));
        clickText("失眠");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(UserInformationActivity.class.getName(), next.getComponent().getClassName());
        // The host stays on the category card while the information form opens.
        assertTrue(card() instanceof MaintenanceGroupCardFragment);
    }

    @Test
    public void theMethodsOfASymptomNamedByTheAssistant() {
        signIn("13900000305");
        // The user gets only service 22, and the test expects the "nurse" command to return a card
        // rather than the upgrade prompt.
        UserManager.getUser().getActivateInfo().setServiceList(new ArrayList<>(Arrays.asList(22)));
        // The keyword names the symptom by name, id and category, as the assistant would hand it
        // over.
        show(command("nurse", "{\"name\":\"失眠\",\"id\":1,\"categoryName\":\"睡眠\"}"));
        await(() -> card() instanceof MaintenanceListCardFragment && shows("Warm foot bath"));
    }

    @Test
    public void theTestAnsweredToTheEndShowsTheResultingPhysiqueAndAnUnansweredQuestionFirst() {
        signIn("13900000309");
        show(CardArguments.INSTANCE.typedBundle(28));
        await(() -> card() instanceof PhysiqueTestCardFragment && shows("您精力充沛吗？"));
        RecyclerView questions = card().requireView().findViewById(R.id.recyclerView);
        // All questions are answered one by one. Each is scrolled into view and settled first, so
        // that its view holder is bound before its first option is tapped.
        int total = questions.getAdapter().getItemCount();
        for (int i = 0; i < total; i++) {
            questions.scrollToPosition(i);
            settle();
            TagFlowLayout options = questions.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.flowLayout);
            options.getChildAt(0).performClick();
        }
        // an answer taken back (its option tapped again): submitting shows that question instead
        questions.scrollToPosition(5);
        settle();
        ((TagFlowLayout) questions.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.flowLayout)).getChildAt(0).performClick();
        questions.scrollToPosition(total - 1);
        settle();
        // With question 5 unanswered, the submit is expected to keep the test open and scroll so
        // that question 5 is the first visible item.
        click(R.id.btn_submit);
        assertTrue(card() instanceof PhysiqueTestCardFragment);
        assertEquals(5, ((LinearLayoutManager) questions.getLayoutManager()).findFirstVisibleItemPosition());
        ((TagFlowLayout) questions.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.flowLayout)).getChildAt(0).performClick();
        click(R.id.btn_submit);
        // The three-argument shows() matches a substring of all shown text, so the physique name
        // after "您的体质是" does not need to be known.
        await(() -> card() instanceof PhysiqueDetailsCardFragment && shows("您的体质是", true) && shows(host.getString(R.string.retest)));
    }

    @Test
    public void aTestClosedHalfwayGoesOnWhereItWasLeft() {
        signIn("13900000311");
        show(CardArguments.INSTANCE.typedBundle(28));
        await(() -> card() instanceof PhysiqueTestCardFragment && shows("您精力充沛吗？"));
        RecyclerView questions = card().requireView().findViewById(R.id.recyclerView);
        for (int i = 0; i < 3; i++) {
            ((TagFlowLayout) questions.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.flowLayout)).getChildAt(2).performClick();
            settle();
        }
        ((PhysiqueTestCardFragment) card()).getCloseAction().invoke();
        show(CardArguments.INSTANCE.typedBundle(28));
        // The reopened test starts at question 1 of 60, and pressOk() confirms the dialog it
        // shows; the test then expects the counter at question 4, the first one not yet answered.
        await(() -> card() instanceof PhysiqueTestCardFragment && shows("第1题/共60题"));
        pressOk();
        await(() -> shows("第4题/共60题"));
    }

    @Test
    public void todaysCateringFromItsMessageMarksTheMessageRead() {
        // The message service is set to null before Services.init runs, so that the insert below
        // goes into the service that init sets up.
        Services.messageService = null;
        Services.init(RuntimeEnvironment.getApplication());
        MessageEntity message = new MessageEntity();
        // The message is inserted as new, which lets the last await see that opening the card
        // marks it read.
        message.setMessageType(10005);
        message.setUuid("catering-1");
        message.setTime(System.currentTimeMillis());
        message.setIsNew(true);
        Services.getMessageService().insert(message);
        signIn("13900000312");
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher only records the start on the messages screen's shadow; the next line
        // builds the container from that recorded intent.
        CardContainerActivity.CardContainerLauncher.start(messages, 32, TodayCateringCardFragment.Factory.createArguments("catering-1", message.getTime()));
        host = Robolectric.buildActivity(CardContainerActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        await(() -> card() instanceof TodayCateringCardFragment && shows(host.getString(R.string.today_catering_lucky_food), true));
        await(() -> !Services.getMessageService().hasNewMessages());
    }

    @Test
    public void todaysCateringShowsTheLuckyFoodAndSavesTheBaseInformation() {
        signIn("13900000306");
        show(CardArguments.INSTANCE.typedBundle(47));
        await(() -> card() instanceof TodayCateringCardFragment && shows(host.getString(R.string.today_catering_lucky_food), true));
        // The info dot shows while no base information is saved.
        assertEquals(View.VISIBLE, card().requireView().findViewById(R.id.dot_info).getVisibility());
        click(R.id.ll_info);
        await(() -> card() instanceof TodayCateringInfoSettingCardFragment);
        click(R.id.sex_female);
        ((EditText) card().requireView().findViewById(R.id.et_birthday)).setText("1960-05-01");
        ((EditText) card().requireView().findViewById(R.id.et_height)).setText("160");
        ((EditText) card().requireView().findViewById(R.id.et_weight)).setText("55.5");
        click(R.id.confirm);
        await(() -> card() instanceof TodayCateringCardFragment && card().requireView().findViewById(R.id.dot_info).getVisibility() != View.VISIBLE);
        // A fresh host reloads the card, so seeing 55.5 proves that the weight was stored and not
        // merely held by the old views.
        show(CardArguments.INSTANCE.typedBundle(47));
        await(() -> card() instanceof TodayCateringCardFragment && shows(host.getString(R.string.today_catering_lucky_food), true));
        click(R.id.ll_info);
        await(() -> card() instanceof TodayCateringInfoSettingCardFragment && shows("55.5"));
    }

    @Test
    public void theTastesChosenInTodaysCateringAreKept() {
        signIn("13900000307");
        show(CardArguments.INSTANCE.typedBundle(47));
        await(() -> card() instanceof TodayCateringCardFragment && shows(host.getString(R.string.today_catering_lucky_food), true));
        click(R.id.ll_custom);
        await(() -> card() instanceof CateringSettingCardFragment && shows("控糖"));
        clickText("低盐");
        click(R.id.confirm);
        await(() -> card() instanceof TodayCateringCardFragment && card().requireView().findViewById(R.id.dot_custom).getVisibility() != View.VISIBLE);
        click(R.id.ll_custom);
        await(() -> card() instanceof CateringSettingCardFragment && shows("低盐"));
        // The flow layout reports its selected tags by position; 低盐 is expected at position 1 and
        // to be the only one selected.
        assertEquals(new java.util.HashSet<>(Arrays.asList(1)), ((TagFlowLayout) card().requireView().findViewById(R.id.flowLayout)).getSelectedList());
    }

    @Test
    public void aPhysiqueChosenFromTodaysCateringLetsItsHabitusBeSet() {
        signIn("13900000310");
        show(CardArguments.INSTANCE.typedBundle(47));
        await(() -> card() instanceof TodayCateringCardFragment && shows(host.getString(R.string.today_catering_lucky_food), true));
        // Choosing "no physique" opens a dialog, and confirming it leads to the physique selection
        // card.
        click(R.id.ll_habitus_no);
        pressOk();
        await(() -> card() instanceof SelectPhysiqueCardFragment && shows("平和质"));
        click(R.id.btn_confirm);
        await(() -> card() instanceof TodayCateringCardFragment);
        // the card reads the physique as it opens: the one opened once it is loaded has it
        await(() -> PhysiqueManager.getInstance().physique != null);
        show(CardArguments.INSTANCE.typedBundle(47));
        // ll_habitus must actually be on screen before it can be tapped.
        await(() -> card() instanceof TodayCateringCardFragment && card().requireView().findViewById(R.id.ll_habitus).isShown());
        click(R.id.ll_habitus);
        await(() -> card() instanceof TodayCateringHabitusSettingFragment && shows("平和质"));
        clickText("平和质");
        click(R.id.confirm);
        await(() -> card() instanceof TodayCateringCardFragment && card().requireView().findViewById(R.id.dot_habitus).getVisibility() != View.VISIBLE);
    }

    @Test
    public void theSolarTermMessageShowsTheTermsRegimen() {
        signIn("13900000308");
        activate();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Card 31 is opened with the arguments a solar-term message carries.
        CardContainerActivity.CardContainerLauncher.start(from, 31, SolarTermMaintenanceCardFragment.Companion.createArguments("m1", 1L, "1"));
        host = Robolectric.buildActivity(CardContainerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        await(() -> card() instanceof SolarTermMaintenanceCardFragment && shows("A brisk walk of thirty minutes a day.", true));
        // its course, not yet on the phone: the download screen fetches the pack, then the exercise opens
        RecyclerView list = card().requireView().findViewById(R.id.recyclerView);
        // Scrolls item by item until some bound row holds the exercise button.
        for (int i = 0; list.findViewById(R.id.doExercise) == null; i++) {
            list.scrollToPosition(i);
            settle();
        }
        click(list.findViewById(R.id.doExercise));
        pressOk(); // the mobile-network prompt
        // Builds the download screen from the intent the exercise tap started.
        Robolectric.buildActivity(DownloadActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Intent download;
        // getNextStartedService removes each intent it returns, so the loop discards other started
        // services until it reaches the DownloadService request.
        do {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!download.getComponent().getClassName().equals(DownloadService.class.getName()));
        // Runs the download on the test thread, as the service would in the background, instead of
        // waiting for a real service start.
        Robolectric.buildService(DownloadService.class, download).create().get().onHandleIntent(download);
        await(() -> {
            // peek leaves the intent in the queue. The test waits for an activity started with "f"
            // set to 17, the exercise that follows the download.
            Intent next = shadowOf(host).peekNextStartedActivity();
            return next != null && next.getIntExtra("f", 0) == 17;
        });
    }

    // ---------------------------------------------------------------- helpers

    /** Confirms the dialog on show. */
    private static void pressOk() {
        // Confirms every MDialog that is showing, not just the latest one.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MDialog && d.isShowing()) d.findViewById(R.id.bt_dialog_ok).performClick();
        }
        settle();
    }

    /** The card bundle that a voice command hands the main screen (null: none). */
    private static Bundle command(String behavior, String... keyword) {
        // A one-element array, so that the proxy's lambda can hand the bundle back.
        Bundle[] shown = new Bundle[1];
        HomeView view = (HomeView) Proxy.newProxyInstance(HomeView.class.getClassLoader(), new Class<?>[]{HomeView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("saveState")) shown[0] = (Bundle) args[0];
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        RobotEntity entity = new RobotEntity();
        entity.behavior = behavior;
        // An empty varargs array means that the command carries no keyword.
        entity.keyword = keyword.length == 0 ? null : keyword;
        Message msg = Message.obtain();
        msg.what = 6027;
        msg.obj = entity;
        // The presenter gets the command message as if the UI event had come from the voice layer.
        MainCardPresenter presenter = new MainCardPresenter(view);
        UIInComingHelper.INSTANCE.handle(new UIInComingEvent(msg), presenter);
        presenter.onDestroy(); // its subscriber would take later tests' answers
        return shown[0];
    }

    /** The user has filled in their information (status 1), as the onboarding leaves them. */
    private static void activate() {
        UserManager.getUser().setStatus(1);
    }

    /** The health config (symptom categories) as the app's config sync fetches it. */
    private void loadHealthConfig() {
        // Starting the query only records a service intent under Robolectric. The loop takes
        // started services in order until it finds the SyncConfigService request whose action ends
        // in "query_health", and then runs that intent directly.
        SyncConfigService.startQueryHealth(RuntimeEnvironment.getApplication());
        Intent sync;
        do {
            sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!sync.getComponent().getClassName().equals(SyncConfigService.class.getName()) || !sync.getStringExtra("action").endsWith("query_health"));
        Robolectric.buildService(SyncConfigService.class, sync).create().get().onHandleIntent(sync);
        // The fetch answers asynchronously, so the test waits for the category cache to fill.
        await(() -> ConfigCache.getTiaoyangServiceAll() != null);
    }

    private void show(Bundle bundle) {
        // Each call builds a new host. restoreState() then picks the card from the bundle, the
        // same way the app restores a saved card.
        host = Robolectric.buildActivity(CardContainerActivity.class).setup().get();
        host.restoreState(bundle);
        settle();
    }

    private Fragment card() {
        // The first fragment of the host is the card container, and its current fragment is the
        // card on show.
        return ((CardContainerFragment) host.getSupportFragmentManager().getFragments().get(0)).getCurrentFragment();
    }

    private void click(int id) {
        // Looks the id up only inside the current card, so that an id repeated in the host's other
        // views is not matched.
        click(card().requireView().findViewById(id));
    }

    private void clickText(String text) {
        // Finds the first shown TextView whose text is exactly equal; the text itself is often not
        // clickable, which is why the loop climbs to its parent row.
        View v = find(card().requireView(), text);
        while (!v.isClickable()) v = (View) v.getParent();
        click(v);
    }

    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the interval that drops a tap
        // The tap lands one second of looper time after the last one.
        v.performClick();
        settle();
    }

    private static View find(View v, String text) {
        // The search is depth-first and ignores hidden views, so text on hidden pages or cards
        // never matches.
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private boolean shows(String text) {
        return find(host.getWindow().getDecorView(), text) != null;
    }

    private boolean shows(String text, boolean part) {
        // The boolean only selects this overload. The match is a substring of every shown text
        // joined together, which finds text inside longer strings such as "您的体质是…".
        return texts(host.getWindow().getDecorView()).contains(text);
    }

    private static String texts(View v) {
        // Each shown TextView adds its text followed by " | ", in depth-first order.
        StringBuilder out = new StringBuilder(v instanceof TextView && v.isShown() ? ((TextView) v).getText() + " | " : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    private static void step() {
        try {
            // Real sleep gives the server and the background threads time to answer. The looper is
            // then advanced by 20 ms of virtual time to run what they posted.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void settle() {
        // Ten steps make roughly half a second of real time and 200 ms of looper time. That is
        // enough for the layout and for quick responses, but not for long waits, which use
        // await().
        for (int i = 0; i < 10; i++) step();
    }

    private void await(BooleanSupplier done) {
        // Polls in steps until the condition holds or the one-minute deadline passes. The
        // condition is checked once more for the assertion, and on failure the message lists the
        // last toast, the current card and all shown text.
        for (Deadline limit = Deadline.minute(); limit.open() && !done.getAsBoolean(); ) step();
        assertTrue(host == null ? "" : ShadowToast.getTextOfLatestToast() + " / " + card() + ": " + texts(host.getWindow().getDecorView()), done.getAsBoolean());
    }

    /** Signs a new user in through the sign-in screen. */
    private void signIn(String phone) {
        // The application is set up again for each test, since each test signs a new user in.
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The test expects this registration to start the sign-in screen from `from`, and the next
        // line builds that screen from the recorded start.
        ServiceProvider.getService(WxShareApi.class).register(from);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        // The code is sent asynchronously, so the test waits until the server has issued one for
        // this phone and then types it.
        await(() -> server.lastCode(phone) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode(phone));
        login.findViewById(R.id.tv_login).performClick();
        // The sign-in screen finishes itself once the login succeeds.
        await(login::isFinishing);
    }
}
