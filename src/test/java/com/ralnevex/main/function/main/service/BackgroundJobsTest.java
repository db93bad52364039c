/*
 * Runs the app's background jobs end to end under Robolectric, each from the trigger that starts
 * it through to what it stores, shows, notifies or sends. Triggers include a broadcast, a
 * lifecycle step, a finished share and a sign-in. A local backend on the app's port, started once
 * for the class, acts as the app's server, and signIn creates users on it by reading back the code
 * it issued. Robolectric only records service starts, so tests fetch those intents with started or
 * await and call onHandleIntent themselves. await is the common wait: it steps the main looper and
 * rechecks a condition until a deadline, and open builds the next activity of a given type.
 */
package com.ralnevex.main.function.main.service;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.entity.ExpertListenHistoryEntity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.main.activity.HealthGoodsActivity;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.widget.DailyReminderView;
import com.ralnevex.main.function.main.widget.JaneCardBottomView;
import com.ralnevex.signin.SigninApplication;
import com.ralnevex.socialize.share.core.SocializeMedia;
import com.ralnevex.step.lib.TodayStepService;
import com.ralnevex.utils.sp.SPConfigUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.voice.service.VoiceSdkService;
import com.ralnevex.widget.dialog.MDialogAct;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.TimeZone;

import java.util.function.BooleanSupplier;

import app.assistant.bridge.StepCountHelper;
import app.card.bundle.CardShareState;
import app.core.health.data.cache.AccountCache;
import app.dao.Services;
import app.data.entity.CardLikeRequestData;
import app.main.card.presenter.MainCardPresenter;
import app.media.ShareHelper;
import app.speech.SdkConfig;
import app.speech.client.RecognizerClient;
import app.ui.view.HomeView;
import app.share.WxShareApi;
import app.signin.login.LoginActivity;
import backend.BackendServer;
import app.expert.listenhistory.ExpertListenHistoryHelper;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import health.archive.HealthArchive;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import core.router.service.provider.ServiceProvider;

/** What runs behind the screens, each from where the app starts it to what is stored, shown or sent. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Set by the first successful start; the loop keeps retrying while it stays null.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Attempts 0 through 299 each sleep one second after a bind failure; the 301st failure is
        // rethrown, capping the wait at about five minutes.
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
        // Runs once, after the class's last test.
        server.stop();
    }

    /** The main screen and the presenter a test made, ended with it: their subscribers would take later tests' answers. */
    private ActivityController<MainActivity> screen;
    private MainCardPresenter presenter;

    @After
    public void signOut() {
        // Either field is null when a test made none; the user is cleared last, so each test
        // starts signed out.
        if (screen != null) screen.destroy();
        if (presenter != null) presenter.onDestroy();
        UserManager.clearUser();
    }

    @Test
    public void aSongAskedForWithoutItsPlayerFetchesThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.serverHeader = server.baseUrl() + "nlp-web"; // the voice SDK's server setting, as the run's
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        ServiceController<VoiceSdkService> voice = Robolectric.buildService(VoiceSdkService.class).create();
        // Every boolean method of the proxied view answers false and every other method answers
        // null, so the presenter's calls on its view do nothing. A view method returning another
        // primitive type would throw on the null.
        HomeView view = (HomeView) Proxy.newProxyInstance(HomeView.class.getClassLoader(), new Class<?>[]{HomeView.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        (presenter = new MainCardPresenter(view)).onTtsProgress(1L, "放首歌", true);

        // the player app is not installed: its download is offered, then (on a mobile network) confirmed
        MDialogAct offer = open(app, MDialogAct.class);
        offer.findViewById(R.id.bt_dialog_ok).performClick();
        MDialogAct mobile = open(app, MDialogAct.class);
        mobile.findViewById(R.id.bt_dialog_ok).performClick();
        String done = app.getString(R.string.br_lib_voice_download_completion);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for a notification titled with the completion string; String.valueOf turns a
        // missing title into "null", so such notifications simply don't match.
        await(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(
                n -> done.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
        voice.destroy();
    }

    @Test
    public void theHourlyTickShowsTheEveningReminderOverTheMainScreen() throws Exception {
        SPUtils.putBoolean("app_first", false);
        UserManager.updateUser("{\"membId\":42,\"token\":\"t1\"}"); // signed in (test state)
        // Kept in screen so signOut destroys it.
        MainActivity main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        Application app = RuntimeEnvironment.getApplication();
        TimeZone zone = TimeZone.getDefault();
        try {
            // a zone where it is 19:00 now; the app registers its minute-tick receiver at its start
            // (set again before each tick, so that a minute passing on the clock changes nothing)
            Intent[] check = new Intent[1];
            await(() -> {
                // The minute of the UTC day, from 0 to 1439.
                long minutes = System.currentTimeMillis() / 60000 % (24 * 60);
                // The offset in minutes, brought into the range -720..719, that puts local time at
                // 19:00. At 10:30 UTC, minutes is 630 and (1140 - 630 + 2160) % 1440 - 720 = 510,
                // so the offset is +8:30. At 22:00 UTC the same formula gives -180, so the offset
                // is -3:00.
                long offset = (19 * 60 - minutes + 24 * 60 + 720) % (24 * 60) - 720;
                TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds((int) offset * 60)));
                while (shadowOf(app).getNextStartedService() != null) ;
                app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK), app.getPackageName() + ".permission.BROADCAST");
                shadowOf(Looper.getMainLooper()).idle();
                // past the other services that the main screen starts meanwhile (the coin awards, with the server's award switch on)
                while ((check[0] = shadowOf(app).getNextStartedService()) != null && check[0].getAction() == null) ;
                // Repeats the whole round, zone included, until a service start that carries an
                // action appears.
                return check[0] != null;
            });
            assertEquals(SyncTaskService.ACTION_CHECK_DAILY_REMINDER, check[0].getAction());
            // Handles the intent inline instead of waiting for a worker to do it.
            Robolectric.buildService(SyncTaskService.class, check[0]).create().get().onHandleIntent(check[0]);
        } finally {
            // Restored even on failure, since the default zone is process-wide and later tests
            // read it.
            TimeZone.setDefault(zone);
        }
        ViewGroup overlay = main.findViewById(R.id.fl_content_daily_reminder);
        // The reminder view is added to this overlay asynchronously, so the test waits for a
        // child.
        await(() -> overlay.getChildCount() > 0);
        DailyReminderView reminder = (DailyReminderView) overlay.getChildAt(0);
        assertEquals(main.getString(R.string.daily_reminder_news_evening),
                ((TextView) reminder.findViewById(R.id.tv_news_tip)).getText().toString());
        assertEquals(3, ((RecyclerView) reminder.findViewById(R.id.rv_news_list)).getAdapter().getItemCount());
    }

    @Test
    public void theBackgroundCheckKeepsTheRecognizerOnlyWhileTheAppIsInFront() throws Exception {
        SPUtils.putBoolean("app_first", false);
        ActivityController<MainActivity> main = screen = Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        // Stopping the screen is what requests the BackgroundService start found next.
        main.pause().stop(); // every stop starts the check
        Intent check = started(app, BackgroundService.class);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The app's own process is listed as foreground at first, so the first check finds the app
        // in front.
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(am).setProcesses(Collections.singletonList(own));
        // the app's own task stays listed in the background (Android 5.0 and later)
        ActivityManager.RunningTaskInfo ownTask = new ActivityManager.RunningTaskInfo();
        ownTask.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf(am).setTasks(Collections.singletonList(ownTask));
        // Started with flags 0 and start id 1; from here the service's checks are driven by
        // advancing the main looper's clock.
        ServiceController<BackgroundService> service = Robolectric.buildService(BackgroundService.class, check).create().startCommand(0, 1);
        // One second of simulated clock lets the first check run and bind the recognizer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("recognizer: bound", RecognizerClient.getInstance().getStatusText(app));
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // another app in front
        // Five more seconds give the repeating check time to see the app is no longer in front and
        // unbind.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("recognizer: not bound", RecognizerClient.getInstance().getStatusText(app));
        // it stops itself, so the next time the app goes to the background the check starts anew
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // After destroy, a new request must be recorded as a start again, which started() asserts.
        BackgroundService.startBackgroundService(app);
        started(app, BackgroundService.class);
    }

    @Test
    public void aSharedCardsAwardOpensTheRewardOverTheMainScreen() throws Exception {
        SPUtils.putBoolean("app_first", false);
        signIn("13800001414");
        SPConfigUtils.putInt("sp_health_coin_award_switch", 1); // the server's award switch on (test state)
        MainActivity main = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        Application app = RuntimeEnvironment.getApplication();
        CardShareState card = new CardShareState();
        card.setCurrentGift(new CardLikeRequestData(5, "card"));
        JaneCardBottomView bottom = new JaneCardBottomView(main);
        // The bottom view takes the gift it awards from this share state.
        bottom.attachDelegate(card);
        // the share panel (a host) asks for the QQ content, then reports the share done
        ShareHelper panel = ShareHelper.create(main, bottom);
        bottom.getShareContent(panel, SocializeMedia.QQ);
        bottom.onShareComplete(panel, SocializeMedia.QQ, 200);
        Intent[] award = new Intent[1];
        // Services of other classes started in the meantime are consumed and skipped.
        await(() -> (award[0] = shadowOf(app).getNextStartedService()) != null
                && AwardService.class.getName().equals(award[0].getComponent().getClassName()));
        ServiceController<AwardService> service = Robolectric.buildService(AwardService.class, award[0]).create();
        // Handling the intent inline grants the award, which opens the reward screen over the main
        // screen.
        service.get().onHandleIntent(award[0]);
        service.destroy(); // lets the next share start it again
        HealthGoodsActivity goods = open(app, HealthGoodsActivity.class);
        // The description must match the goods the backend serves for this award.
        assertEquals("Step counter band", ((TextView) goods.findViewById(R.id.desc)).getText().toString());
    }

    @Test
    public void aReturningUsersSignInSyncsTheListenHistoryBothWays() throws Exception {
        String phone = "13800001416";
        signIn(phone); // a new user fills in the archive, then signs out
        boolean[] saved = new boolean[1];
        ApiRequests.updateArchive("Li", "1", "1960-05-01", null, new HealthArchive(), new java.util.ArrayList<>(), "", "",
                new ResultCallback<BaseEntity<app.model.HealthArchive>>() {
                    public void onSuccess(BaseEntity<app.model.HealthArchive> r) { saved[0] = true; }
                    public void onFail(int code, String msg) { }
                });
        // Waits until the archive update succeeds; onFail leaves saved false, so a failure ends in
        // await's assertion.
        await(() -> saved[0]);
        // Puts answer 901 into the user's server-side listen history; this is the half the sync
        // must pull down.
        server.give(phone, "listened", new Gson().fromJson("{\"answerId\":901,\"updateTime\":1,\"listenTime\":1}", JsonObject.class));
        UserManager.clearUser();
        ExpertListenHistoryHelper.saveRadio(new Gson().fromJson( // heard while signed out
                "{\"answer\":{\"answerId\":902,\"title\":\"Sleep\"},\"doctor\":{\"doctorId\":3,\"name\":\"Dr Wang\"}}", ExpertRadioEntity.class));
        signIn(phone);
        Application app = RuntimeEnvironment.getApplication();
        // Signing in again is what requests SyncLoginDataService.
        Intent sync = started(app, SyncLoginDataService.class);
        Robolectric.buildService(SyncLoginDataService.class, sync).create().get().onHandleIntent(sync);
        long membId = UserManager.getUser().getMembId();
        Set<Long> ids = new HashSet<>();
        // The set is rebuilt each round from this member's stored history, so it reflects only the
        // latest query.
        await(() -> {
            ids.clear();
            for (ExpertListenHistoryEntity e : Services.getExpertHistoryService().queryListenHistory(membId)) ids.add(e.getAnswerId());
            return ids.size() == 2;
        });
        // 901 came from the server and 902 from the signed-out listen, so both directions were
        // synced.
        assertEquals(new HashSet<>(Arrays.asList(901L, 902L)), ids);
    }

    @Test
    public void theMainScreenUploadsThePastDaysStepsAndTheCounterDropsThem() throws Exception {
        SPUtils.putBoolean("app_first", false);
        signIn("13800001417");
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, TodayStepService.class);
        // Binding to TodayStepService hands out this instance's binder, so the app talks to a real
        // service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class),
                Robolectric.buildService(TodayStepService.class, bind).create().get().onBind(bind));
        StepCountHelper.setStepCountEnabled(true);
        // The key is yesterday's local midnight in epoch milliseconds, the form this test gives
        // the counter's daily entries.
        String yesterday = String.valueOf(LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        SharedPreferences days = app.getSharedPreferences("today_step_service", Context.MODE_PRIVATE);
        days.edit().putInt(yesterday, 6543).commit(); // the counter's count of yesterday
        try {
            screen = Robolectric.buildActivity(MainActivity.class).setup(); // its start queues the upload
            Intent upload = started(app, RefreshStepCountService.class);
            Robolectric.buildService(RefreshStepCountService.class, upload).create().get().onHandleIntent(upload);
            await(() -> !days.contains(yesterday)); // dropped once the server took them
        } finally {
            // Reset even on failure so later tests don't run with step counting on.
            StepCountHelper.setStepCountEnabled(false);
        }
    }

    /** The last start of a service of that class among those the app asked for since the last look. */
    private static Intent started(Application app, Class<?> type) {
        // Drains every recorded start, so starts of other classes are lost to later calls; if the
        // type was started twice, the later start is returned.
        Intent found = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) found = i;
        }
        // The message names the class that was never started.
        assertNotNull(type.getSimpleName(), found);
        return found;
    }

    private static <T extends Activity> T open(Application app, Class<T> type) throws InterruptedException {
        // A one-element array lets the lambda hand the matching intent back out.
        Intent[] next = new Intent[1];
        // Activities of other types started in the meantime are consumed and skipped.
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && type.getName().equals(next[0].getComponent().getClassName()));
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Checked once before any sleep, so a condition that already holds returns at once.
        boolean met = done.getAsBoolean();
        for (Deadline limit = Deadline.minute(); limit.open() && !met; ) {
            Thread.sleep(50);
            // a bounded number of the main thread's tasks, delayed ones too (the clock moves on to each)
            for (int t = 0; t < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); t++) shadowOf(Looper.getMainLooper()).runOneTask();
            met = done.getAsBoolean();
        }
        // Fails the test if the deadline passed with the condition still false.
        assertTrue(met);
    }

    /** Signs a new user in through the sign-in screen, as the app asks a non-member to. */
    private static void signIn(String phone) throws Exception {
        // Sets up the application companion before the sign-in screen is used.
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering with the host is what starts LoginActivity, so the host's next started
        // activity is its intent.
        ServiceProvider.getService(WxShareApi.class).register(host);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        String[] code = new String[1];
        // Reads the code the backend issued for this phone number, since no message is delivered.
        await(() -> (code[0] = server.lastCode(phone)) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(code[0]);
        login.findViewById(R.id.tv_login).performClick();
        // Login finishes the screen once the server accepts the code; the membId check then
        // confirms that a user is stored.
        await(login::isFinishing);
        assertTrue(UserManager.getUser().getMembId() > 0);
    }
}
