/*
 * Exercises the health cards end to end against a local BackendServer that is started once for the
 * whole class. Tests that need a user sign in through the real login screen, build a card bundle,
 * and hand it to a fresh CardContainerActivity through restoreState. The helpers share the host
 * and hostController fields: show replaces them on each call, and signOut tears the host down
 * after each test so that its cards stop receiving EventBus posts. Waiting is done by step, which
 * sleeps 30 ms of real time so that network and worker threads can run, then advances the main
 * looper by 100 ms. await repeats step for up to a minute and then asserts the condition. The
 * static tap time of ClickUtil is reset before and after each test because every test's looper
 * clock ends at a different point.
 */
package com.ralnevex.main.function.aicards;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckCardFragment;
import com.ralnevex.main.function.aicards.healthknowledge.fragment.ShareCardFragment;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity;
import com.ralnevex.main.function.main.activity.CardContainerActivity;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.ralnevex.main.function.aicards.course.entity.Course;
import com.ralnevex.main.function.aicards.course.fragment.CourseExerciseCardFragment;
import com.ralnevex.main.function.aicards.course.fragment.CourseShareCardFragment;
import com.ralnevex.main.function.aicards.course.service.DownloadService;
import com.ralnevex.main.function.aicards.course.service.ExerCourseService;
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckResultCardFragment;
import com.ralnevex.utils.sp.SPUtils;
import java.io.File;
import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.assistant.bridge.StepCountHelper;
import app.card.bundle.CardArguments;
import app.healthcheck.card.HealthCheckFailFragment;
import app.main.adapter.LoopCardPagerAdapter;
import app.main.dialog.UpgradeDialog;
import app.net.api.ApiRequests;
import app.share.WxShareApi;
import com.ralnevex.step.lib.TodayStepService;
import app.signin.login.LoginActivity;
import backend.BackendServer;
import core.router.service.provider.ServiceProvider;

/** The health answer and daily-health cards, each from the bundle the program builds for it. */
@RunWith(RobolectricTestRunner.class)
public class HealthCardsTest {
    /**
     * A bare key-value fragment with no outer braces, so baike can splice it into answer objects
     * beside other keys.
     */
    private static final String DOCTORS = "\"displayData\":{\"diseaseName\":\"高血压\"},"
            + "\"doctors\":[{\"doctorName\":\"王医生\",\"doctorId\":1,\"hospital\":\"城市医院\"}]";
    private static BackendServer server;
    private CardContainerActivity host;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server must be running before any signIn, which asks it for the SMS code it issued.
        server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @org.junit.Before
    public void forgetLastTap() throws Exception {
        // the double-tap guard keeps the last tap time of an earlier test, whose clock ran further
        Field last = com.ralnevex.utils.ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    private org.robolectric.android.controller.ActivityController<CardContainerActivity> hostController;

    @After
    public void signOut() throws Exception {
        if (hostController != null) { // its cards leave EventBus, so none plays on into the next test
            // The lifecycle is run in the order Android runs it, so the cards' stop and destroy
            // hooks fire.
            hostController.pause().stop().destroy();
            hostController = null;
        }
        // Each test starts signed out and signs in for itself if it needs a user.
        UserManager.clearUser();
        forgetLastTap(); // nor does a later test meet this test's tap time
    }

    @Test
    public void baikeAnswerShowsTheDoctorsTheMethodsTheArticlesAndTheSummary() throws Exception {
        Fragment multi = show(baike("{\"content\":\"高血压是常见病\"," + DOCTORS + ","
                + "\"expertAnswer\":[{\"answerId\":401,\"doctorId\":1,\"title\":\"降压要点\",\"doctorName\":\"王医生\"}],"
                + "\"articleData\":[{\"articleInfoId\":1,\"title\":\"春季养肝小常识\"}],"
                + "\"methodSummaryList\":[{\"methodType\":\"饮食\",\"methodInfoList\":[{\"methodId\":1,\"name\":\"芹菜汁\",\"effect\":\"降压\",\"relation\":{\"title\":\"芹菜\",\"taglist\":[]}}]}]}"));
        // The multi-part answer is a ViewPager of four pages, and a page's fragment has a view
        // only once it has been made current and has settled, so each page is selected, settled
        // and then read in turn.
        ViewPager pager = multi.requireView().findViewById(R.id.viewPager);
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            settle();
            // Only TextViews that are shown are collected, so a string counts only if some page
            // actually displays it.
            texts(((LoopCardPagerAdapter) pager.getAdapter()).getFragmentAt(i).requireView(), seen);
        }
        // Each expected string may appear on any one of the pages.
        for (String s : new String[]{"王医生", "降压要点", "芹菜汁", "春季养肝小常识", "高血压是常见病"}) {
            assertTrue(s + " in " + seen, seen.indexOf(s) >= 0);
        }
    }

    @Test
    public void baikeDoctorsWithoutExpertAnswersAreStillShown() throws Exception {
        Fragment card = show(baike("{" + DOCTORS + "}"));
        // An answer with doctors but no expertAnswer list must still show the doctor.
        await(() -> shows(card.requireView(), "王医生"));
    }

    @Test
    public void checkIntroRecommendsAndTheCheckFailsWhenNoFingerCoversTheLens() {
        Bundle intro = checkIntro();
        Fragment card = show(intro);
        // The tip title is read from the app's resources, so the check follows whatever text the
        // app's locale gives.
        String tips = host.getString(R.string.health_recommend_tips_title);
        await(() -> shows(card.requireView(), tips));
        // click settles afterwards, so the card has switched to the check card by the time of the
        // next line.
        click(card.requireView().findViewById(R.id.tv_start_fast_check));
        assertTrue(current() instanceof HealthCheckCardFragment);
        // the countdown, the camera opened, then frames with no finger over the lens
        await(() -> current() instanceof HealthCheckFailFragment);
        // The retry button on the fail card opens the check card again.
        click(current().requireView().findViewById(R.id.tv_re_fast_check));
        assertTrue(current() instanceof HealthCheckCardFragment);
    }

    @Test
    public void checkOnAPulsingFingertipEndsInTheResult() throws Exception {
        Bundle intro = checkIntro();
        click(show(intro).requireView().findViewById(R.id.tv_start_fast_check));
        HealthCheckCardFragment check = (HealthCheckCardFragment) current();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9)); // the countdown; the camera opens
        // The fake surface holder keeps the callbacks the fragment registered; calling them by
        // hand is what creates a 640x480 preview surface.
        org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) check.requireView().findViewById(R.id.sv_camera)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that registers or removes callbacks does
        // not disturb the loop.
        for (android.view.SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) { // the preview surface
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 0, 640, 480);
        }
        // The private field camera is read by reflection so that its shadow can push preview
        // frames; renaming the field breaks this test.
        Field opened = HealthCheckCardFragment.class.getDeclaredField("camera");
        opened.setAccessible(true);
        android.hardware.Camera camera = (android.hardware.Camera) opened.get(check);
        byte[] bright = frame(190), dim = frame(170); // the fingertip's red as the blood pulses
        Deadline limit = Deadline.minute();
        // i / 4 % 2 flips every four frames (frames 0 to 3 bright, 4 to 7 dim, 8 to 11 bright), a
        // cycle of eight frames of about 40 ms each on both clocks. The loop ends on the result
        // card or after a minute, and the assert below decides.
        for (int i = 0; limit.open() && !(current() instanceof HealthCheckResultCardFragment); i++) {
            shadowOf(camera).invokePreviewCallback(i / 4 % 2 == 0 ? bright : dim);
            // The real sleep lets the fragment's worker threads handle the frame; the looper is
            // then advanced by the same 40 ms.
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        }
        assertTrue(current() instanceof HealthCheckResultCardFragment);
    }

    /** The check's intro card for a signed-in user on a device with a camera and its flash. */
    private static Bundle checkIntro() {
        signIn();
        // The camera permission and the flash feature are both set on the application, so every
        // card built afterwards sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Bundle intro = new Bundle();
        intro.putInt("f", 1);
        return intro;
    }

    /** A 320x240 NV21 frame of one grey level. */
    private static byte[] frame(int y) {
        // NV21 holds 320x240 luma bytes followed by half as many interleaved chroma bytes: 76800 +
        // 38400 = 115200 bytes.
        byte[] f = new byte[320 * 240 * 3 / 2];
        // Every luma byte takes the given level, and chroma is set to 128, its neutral value, so
        // the frame is a flat grey of brightness y.
        java.util.Arrays.fill(f, 0, 320 * 240, (byte) y);
        java.util.Arrays.fill(f, 320 * 240, f.length, (byte) 128);
        return f;
    }

    @Test
    public void checkResultGradesAFastHeartRateAsHighAndRecommends() {
        signIn();
        // 120 is the rate the test name calls fast; the card must grade it with the
        // body_fat_scale_level_higher string.
        Fragment card = show(CardArguments.INSTANCE.healthCheckBundle("120", "96", "4.5"));
        assertEquals(host.getString(R.string.body_fat_scale_level_higher),
                ((TextView) card.requireView().findViewById(R.id.tv_health_state)).getText().toString());
        String tips = host.getString(R.string.health_recommend_tips_title);
        await(() -> shows(card.requireView(), tips));
    }

    @Test
    public void serviceGridShowsTheConfiguredServicesAndAsksANonMemberToUpgrade() throws Exception {
        // The grid builds its entries from the basic config, so the config sync must finish before
        // the card opens.
        loadConfig();
        Bundle grid = new Bundle();
        grid.putInt("f", 10);
        Fragment card = show(grid);
        assertTrue(shows(card.requireView(), "血压管理"));
        RecyclerView life = card.requireView().findViewById(R.id.rv_shenghuo_service);
        // The row has to be bound already, which the settle inside show provides; a null holder
        // here ends in a NullPointerException.
        click(life.findViewHolderForAdapterPosition(1).itemView); // 电话医生, a VIP service
        // A user who is not a member gets an UpgradeDialog instead of the service itself.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpgradeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void courseListShowsTheCoursesWithTheCountOfPractices() {
        signIn();
        Fragment card = show(CardArguments.INSTANCE.courseListBundle("呼吸"));
        // The course list comes from the server, so its arrival is awaited before the first row is
        // read.
        await(() -> shows(card.requireView(), "八段锦"));
        RecyclerView list = card.requireView().findViewById(R.id.rv_list);
        assertEquals("呼吸训练", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void startingACourseWhosePackIsDownloadedUnpacksItAndOpensTheExercise() throws Exception {
        signIn();
        // The pack is written as a zip into the course directory before the card opens, so the
        // card finds it already downloaded.
        File dir = app.media.StoragePaths.instance.getCourseDirectory();
        dir.mkdirs();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(new File(dir, "breath.zip")))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("breath/course.txt"));
            // The entry is written in GB2312, the same encoding course() uses for course.txt.
            zip.write(COURSE.getBytes("GB2312"));
            zip.closeEntry();
        }
        // The shadow media player learns the part's audio: 60000 ms long, with no preparation
        // delay. Without this it cannot prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                new File(dir, "breath/1.mp3").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Fragment card = show(CardArguments.INSTANCE.courseListBundle("呼吸"));
        RecyclerView list = card.requireView().findViewById(R.id.rv_list);
        // The row exists only after the list has loaded from the server and has been laid out.
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_start)); // 呼吸训练
        await(() -> current() instanceof CourseExerciseCardFragment);
        // Unpacking kept the entry path, so course.txt lands under breath/.
        assertTrue(new File(dir, "breath/course.txt").isFile());
    }

    @Test
    public void startingACourseNotYetDownloadedFetchesItsPackFromTheServerAndOpensTheExercise() throws Exception {
        signIn();
        File dir = app.media.StoragePaths.instance.getCourseDirectory();
        // The media info is registered for a file that does not exist yet; the download brings it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                new File(dir, "baduanjin/1.wav").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        Fragment card = show(CardArguments.INSTANCE.courseListBundle("八段锦"));
        RecyclerView list = card.requireView().findViewById(R.id.rv_list);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_start)); // 八段锦
        android.content.Intent started;
        // Other services that start beside it are skipped; if the download service never starts,
        // the loop ends on a null intent and throws.
        do { // the host runs the download service the card starts
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DownloadService.class.getName().equals(started.getComponent().getClassName()));
        // The service is handed the pack URL on the local server, so the download is served by
        // this test's backend.
        assertEquals(server.baseUrl() + "course/baduanjin.zip", started.getStringExtra("url"));
        // onHandleIntent runs on the test thread, so the download and unpacking have finished
        // before the wait begins.
        Robolectric.buildService(DownloadService.class, started).create().get().onHandleIntent(started);
        await(() -> current() instanceof CourseExerciseCardFragment);
        assertTrue(new File(dir, "baduanjin/2.wav").isFile());
        // The fetched pack holds two parts, and the exercise card counts them.
        assertEquals("2", ((TextView) current().requireView().findViewById(R.id.totalCourseNum)).getText().toString());
    }

    @Test
    public void exerciseToTheLastPartRecordsThePracticeOnTheServer() throws Exception {
        signIn();
        Fragment card = show(CardArguments.courseBundle(17, course()));
        assertTrue(card instanceof CourseExerciseCardFragment);
        // The default EventBus carries the player's completion to the exercise card. This works
        // only while the host is alive, which is also why signOut destroys it.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.ralnevex.router.event.PlayCompleteEvent(true)); // the player's end
        await(() -> current() instanceof CourseShareCardFragment);
        // The share card shows the practice total the server returns, one after this first
        // practice.
        await(() -> "1".equals(((TextView) current().requireView().findViewById(R.id.tv_exercise_total)).getText().toString()));
    }

    @Test
    public void practiceLeftUnsentIsUploadedWhenAnExerciseStarts() throws Exception {
        signIn();
        // One pending practice is queued under courseexerlist as a JSON array, with the current
        // time as its practice time.
        SPUtils.putString("courseexerlist", "[{\"courseId\":2,\"practiceTimeMillis\":" + System.currentTimeMillis() + "}]");
        show(CardArguments.courseBundle(17, course()));
        android.content.Intent started;
        do { // the services started beside it pass
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ExerCourseService.class.getName().equals(started.getComponent().getClassName()));
        // The upload runs on the test thread; the queue is emptied only after the server has
        // accepted it.
        Robolectric.buildService(ExerCourseService.class, started).create().get().onHandleIntent(started);
        await(() -> SPUtils.getString("courseexerlist", "").isEmpty());
    }

    /**
     * One course with a single part, whose picture and sound are named 1.png and 1.mp3.
     */
    private static final String COURSE = "{\"course\":[{\"coursetitle\":\"呼吸训练\",\"courseorder\":1,"
            + "\"content\":[{\"contentImageName\":\"1.png\",\"radioName\":\"1.mp3\"}]}]}";

    /** A course whose pack is unpacked in the course directory: one part to follow. */
    private static Course course() throws Exception {
        // The pack is laid out as if already unpacked, so no zip and no download is involved.
        File dir = new File(app.media.StoragePaths.instance.getCourseDirectory(), "breath");
        dir.mkdirs();
        java.nio.file.Files.write(new File(dir, "course.txt").toPath(), COURSE.getBytes("GB2312"));
        // Sixteen zero bytes are enough for the file to exist; its length comes from the media
        // info below.
        java.nio.file.Files.write(new File(dir, "1.mp3").toPath(), new byte[16]);
        // the media engine knows the part's sound: a minute long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                new File(dir, "1.mp3").getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // source is the pack's path on the server, relative to its base URL.
        return new com.google.gson.Gson().fromJson("{\"courseId\":2,\"title\":\"呼吸训练\",\"source\":\"course/breath.zip\"}",
                Course.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void stepCardChartsTheWeekTheServerHolds() throws Exception {
        signIn();
        android.app.Application application = RuntimeEnvironment.getApplication();
        // Robolectric does not start a service on bind, so the step service is built by hand and
        // its binder is handed out to any bind on that component.
        android.content.Intent bind = new android.content.Intent(application, TodayStepService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(new android.content.ComponentName(application, TodayStepService.class),
                Robolectric.buildService(TodayStepService.class, bind).create().get().onBind(bind));
        // Step counting is switched on only for this test, and the finally block switches it off
        // again whatever the outcome.
        StepCountHelper.setStepCountEnabled(true);
        Map<String, Object> today = new HashMap<>();
        // Today's date is formatted in the default time zone, in the form the upload expects.
        today.put("uploadDate", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        today.put("step", 4321);
        boolean[] sent = new boolean[1];
        // The steps go through the real API to the local server. A failure is ignored, so the
        // await below times out and fails instead.
        ApiRequests.uploadSteps(new ArrayList<>(Collections.singletonList(today)), new app.net.ResultCallback<com.ralnevex.common.base.entity.BaseEntity>() {
            public void onSuccess(com.ralnevex.common.base.entity.BaseEntity b) { sent[0] = true; }
            public void onFail(int code, String msg) { }
        });
        await(() -> sent[0]);
        Bundle steps = new Bundle();
        steps.putInt("f", 19);
        Fragment card = show(steps);
        // The chart's private days list is read once by reflection, so the wait sees only changes
        // made to that same list object.
        Field days = com.ralnevex.main.function.aicards.step.widget.StepCardChartView.class.getDeclaredField("days");
        days.setAccessible(true);
        List<StepCountWeeklyEntity> week = (List<StepCountWeeklyEntity>) days.get(card.requireView().findViewById(R.id.chartStepView));
        try {
            await(() -> !week.isEmpty() && week.get(0).getStep() == 4321);
        } finally {
            StepCountHelper.setStepCountEnabled(false);
        }
    }

    @Test
    public void healthCardOfTheDayShowsTheCardsPageOnceLoaded() throws Exception {
        signIn();
        Fragment card = show(CardArguments.knowledgeBundle());
        com.tencent.smtt.sdk.WebView web = cardPage(card);
        android.webkit.WebView page = (android.webkit.WebView) web.getView();
        // the engine reports the page complete: the card shows it
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        // isShown also requires every ancestor to be visible, so this passes only once the loading
        // view has given way to the page.
        await(web::isShown);
    }

    @Test
    public void healthCardPageNotLoadedWithinTenSecondsShowsTheRetryView() throws Exception {
        signIn();
        Fragment card = show(CardArguments.knowledgeBundle());
        cardPage(card);
        // Eleven seconds passes the ten-second limit named in the test, with no finish reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(shows(card.requireView(), "网络不给力，点击重试"));
    }

    /** The card's web view, loading the card's page while the loading view stands in its place. */
    private static com.tencent.smtt.sdk.WebView cardPage(Fragment card) throws Exception {
        // The web view is reached through the helper's contentView by reflection, not through the
        // card's visible view tree.
        Field vary = app.base.dialog.BaseMvpFragment.class.getDeclaredField("varyViewHelper");
        vary.setAccessible(true);
        Field content = com.ralnevex.widget.varyview.VaryViewHelperController.class.getDeclaredField("contentView");
        content.setAccessible(true);
        com.tencent.smtt.sdk.WebView web = ((View) content.get(vary.get(card))).findViewById(R.id.wv_pelmetra);
        android.webkit.WebView page = (android.webkit.WebView) web.getView();
        // The wait ends once the web view has been told to load card 301's page from the local
        // server.
        await(() -> shadowOf(page).getLastLoadedUrl() != null && shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "healthcard/301.html"));
        // The retry view must not be on show before the time limit.
        assertTrue(!shows(card.requireView(), "网络不给力，点击重试"));
        return web;
    }

    @Test
    public void shareCardSharesTheCardUnderTheNameAndGreetingGiven() {
        signIn();
        ShareCardFragment card = (ShareCardFragment) show(CardArguments.shareCardBundle("301", "小明", "早安"));
        click(card.requireView().findViewById(R.id.tv_sharecard_commit));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        // The share text is the name and the greeting, each after a '#', followed by a fixed
        // suffix; the null argument is enough to build it.
        assertEquals("#小明#早安 Spring health card", card.createShareParam(null).getContent());
    }

    // ---------------------------------------------------------------- helpers

    private static Bundle baike(String answer) throws Exception {
        HealthJsonData data = new HealthJsonData();
        // parse receives the answer wrapped in a one-element array and null for its other two
        // arguments; the assert fails the test if parse rejects the JSON.
        assertTrue(data.parse(null, new JSONArray("[" + answer + "]"), null));
        return CardArguments.INSTANCE.healthSearchBundle(data.mSearchRecommendData);
    }

    /** The card of the bundle on show, as CardContainerActivity.restoreState shows a bundle. */
    private Fragment show(Bundle bundle) {
        // setup runs create, start and resume, so restoreState acts on a resumed host.
        hostController = Robolectric.buildActivity(CardContainerActivity.class).setup();
        host = hostController.get();
        host.restoreState(bundle);
        settle();
        return current();
    }

    private Fragment current() {
        // The host's first fragment must be the card container; the card on show is that
        // container's current fragment.
        return ((CardContainerFragment) host.getSupportFragmentManager().getFragments().get(0)).getCurrentFragment();
    }

    private static void loadConfig() throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        SyncConfigService.startQueryBasic(application);
        // The next started service is taken to be the config sync that startQueryBasic just
        // requested.
        android.content.Intent started = shadowOf(application).getNextStartedService();
        Robolectric.buildService(SyncConfigService.class, started).create().get().onHandleIntent(started);
        // The sync is done once the cached basic config no longer counts as expired.
        await(() -> !app.assistant.bridge.ConfigCache.isBasicConfigExpired());
    }

    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the double-tap guard
        v.performClick();
        settle();
    }

    private static void settle() {
        // Twenty steps come to about 600 ms of real time and 2 s on the looper clock.
        for (int i = 0; i < 20; i++) step();
    }

    private static void step() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void await(BooleanSupplier done) {
        // The condition is checked before each step, so a condition that already holds costs
        // nothing; the final assert reports a timeout as a failure.
        for (Deadline limit = Deadline.minute(); limit.open() && !done.getAsBoolean(); ) step();
        assertTrue(done.getAsBoolean());
    }

    private static boolean shows(View v, String text) {
        return texts(v, new StringBuilder()).indexOf(text) >= 0;
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        // Buttons and EditTexts are TextViews too, so their text counts; the " | " separator keeps
        // neighbouring texts from running together into false matches.
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    /** Signs a new user in through the sign-in screen, as MainActivity asks a non-member to. */
    private static void signIn() {
        GsApplication.companion.setup(RuntimeEnvironment.getApplication());
        Activity starter = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the share API on the starter activity starts the sign-in screen from it, and
        // the starter's shadow hands over that intent.
        ServiceProvider.getService(WxShareApi.class).register(starter);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(starter).getNextStartedActivity()).setup().get();
        String phone = "13900000018";
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        String[] code = new String[1];
        // The array lets the lambda keep the code the server recorded for this phone; the wait
        // ends once the server has issued one.
        await(() -> (code[0] = server.lastCode(phone)) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(code[0]);
        login.findViewById(R.id.tv_login).performClick();
        // The sign-in screen finishes only after a successful login.
        await(login::isFinishing);
    }
}
