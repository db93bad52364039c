/*
 * Runs the health features end to end against a local BackendServer started once for the class on
 * the app's port. Each test opens screens from the Intents the app's own launchers queue, drives
 * them with clicks and text, and polls with await until the server's answers reach the views. Most
 * tests first sign in a newly numbered user through the real sign-in screen, and signOut clears
 * that user after each test. Helpers make the timing explicit: open builds a screen and idles,
 * idle runs the main looper once, settle and await mix real sleeps with looper time, and tap
 * spaces clicks a second apart for the click guards.
 */
package com.ralnevex.main.function.health;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.brjk.GsApplication;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.activity.HealthCollectActivity;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgCategoryActivity;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.health.search.activity.CommonSearchActivity;
import com.ralnevex.main.function.health.voice.activity.VoiceSearchActivity;
import com.ralnevex.main.function.health.expertdoctor.activity.VideoHistoryActivity;
import com.ralnevex.main.function.healthdata.activity.HealthDataActivity;
import com.ralnevex.main.function.healthdata.activity.HealthDataNameActivity;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.main.function.main.activity.CardContainerActivity;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.ralnevex.main.function.aicards.healthknowledge.activity.HealthCardDetailActivity;
import com.ralnevex.main.function.aicards.healthknowledge.activity.MyHealthCardActivity;
import com.ralnevex.main.function.aicards.healthknowledge.activity.WhoWatchedMyHealthCardActivity;
import com.ralnevex.main.function.greenCross.activity.GreenCrossActivity;
import com.ralnevex.main.function.health.phonedoctor.activity.PhoneDoctorOpenActivity;
import com.ralnevex.main.function.health.search.activity.VideoSearchActivity;
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity;
import com.ralnevex.main.function.healthdata.activity.HealthDataTagsActivity;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.main.function.settings.activity.BirthdayActivity;
import app.assistant.bridge.ConfigCache;
import app.card.bundle.VipServiceCache;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.net.api.ApiRequests;
import app.share.WxShareApi;
import app.signin.login.LoginActivity;
import app.speech.client.RecognizerClient;
import backend.BackendServer;
import core.router.service.provider.ServiceProvider;

/** The health jobs, each started the way the app starts it, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {
    /**
     * One server for the whole class, started before the first test and stopped after the last.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // the app's default base URL; other runs on this machine may hold the port for a while
        for (int i = 0; server == null; i++) {
            try {
                server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
            } catch (java.net.BindException e) {
                // Up to 61 tries with a 3 s pause after each failed one: a port still held after
                // 180 s ends the run with the last BindException.
                if (i == 60) throw e;
                Thread.sleep(3000);
            }
        }
        System.setProperty("java.vm.name", "Dalvik");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The click guards keep the clock of an earlier test in static fields: each test starts afresh. */
    @org.junit.Before
    public void freshClickGuards() {
        // Zero as the last click time, so the first tap of this test is not taken for a quick
        // second tap after the previous test's.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.ralnevex.utils.ClickUtil.class, "sLastClickTime", 0L);
        // The library's debouncer clears this static flag on a click and sets it back from a
        // posted task; a test that ended before that task ran would leave every click of the next
        // test ignored.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void signOut() {
        // The user is kept statically by UserManager; clearing it keeps one test's sign-in from
        // reaching the next.
        UserManager.clearUser();
    }

    @Test
    public void newsCentreShowsTheTagsAndTheFirstTagsArticles() {
        HealthMsgCategoryActivity a = open(HealthMsgCategoryActivity.createIntent(app()), HealthMsgCategoryActivity.class);
        // The first tag's articles load on their own, and this title is among them; only then is
        // the tag list counted.
        await(a, () -> shows(a, "春季养肝小常识"));
        assertTrue(a.rlHealthTag.getAdapter().getItemCount() > 1);
    }

    @Test
    public void scrollingDownAChannelsListLoadsItsNextPage() {
        for (int i = 1; i <= 60; i++) { // a page is 60 articles: the seeded one of channel 3 comes second
            com.google.gson.JsonObject a = new com.google.gson.JsonObject();
            a.addProperty("infoId", String.valueOf(1000 + i));
            a.addProperty("channelId", "3");
            a.addProperty("title", "运动小贴士" + i);
            // With the seeded article that makes 61 in channel 3: a first page of 60 and a second
            // page holding only the seeded one, read at index 60 below.
            server.give("articles", a);
        }
        HealthMsgCategoryActivity list = open(HealthMsgCategoryActivity.createIntent(app()), HealthMsgCategoryActivity.class);
        // Waits for at least three laid-out children in the tag row, as child 2 is clicked next.
        await(list, () -> list.rlHealthTag.getAdapter() != null && list.rlHealthTag.getChildCount() > 2);
        list.rlHealthTag.getChildAt(2).performClick();
        idle();
        // Clicking tag child 2 shows the fragment tagged "3", the channel the articles were given
        // to.
        com.ralnevex.main.function.health.healthnews.fragment.HealthMsgListFragment channel =
                (com.ralnevex.main.function.health.healthnews.fragment.HealthMsgListFragment) list.getSupportFragmentManager().findFragmentByTag("3");
        await(list, () -> channel.items.size() == 60);
        // Scrolls 40 px a step, letting the server answer between steps, until the list grows past
        // the first page or the deadline closes.
        for (Deadline limit = Deadline.minute(); limit.open() && channel.items.size() == 60; ) {
            channel.mRecyclerView.scrollBy(0, 40);
            sleep();
            idle();
        }
        await(list, () -> channel.items.size() == 61 && "每天走多少步合适".equals(channel.items.get(60).getTitle()));
    }

    @Test
    public void readerFavouritesTheArticleOpenedFromTheList() {
        signIn();
        HealthMsgItemActivity reader = openReaderFromList();
        // The collect button gives way to the collected one once the server has stored the
        // favourite.
        reader.findViewById(R.id.tv_pb_collect).performClick();
        await(reader, () -> reader.findViewById(R.id.tv_pb_collected).getVisibility() == View.VISIBLE);

        HealthCollectActivity favs = open(new Intent(app(), HealthCollectActivity.class), HealthCollectActivity.class);
        await(favs, () -> shows(favs, "夏季防暑饮食")); // the newest article heads the list
    }

    /** The page (a host, the server's news/<id>.html) calls the reader's bridge and answers its scripts. */
    @Test
    public void readerVotesSizesTheTextReadsAloudAndShares() {
        signIn();
        HealthMsgItemActivity reader = openReaderFromList();
        // The shadow of the page's WebView records the scripts and addresses the reader loads into
        // it.
        org.robolectric.shadows.ShadowWebView page = page(reader);
        // The bridge the page would call as voteRemoteObj, called directly here in the page's
        // place.
        HealthMsgItemActivity.JsBridge bridge = (HealthMsgItemActivity.JsBridge) page.getJavascriptInterface("voteRemoteObj");
        // the reader shows the user's own vote and favourite state before the vote: that answer
        // sends the page its own vote script, so it must not come in after the vote's
        await(reader, () -> reader.findViewById(R.id.tv_pb_collected).getVisibility() == View.GONE);
        // The page's loaded call comes first, then its vote.
        bridge.onLoaded();
        bridge.infoVote("LIKE");
        // The vote is answered by a script marking LIKE, which is the last one loaded.
        await(reader, () -> "javascript: changeInfoLikeOrUnLikeBgImg('LIKE')".equals(page.getLastLoadedUrl()));

        reader.findViewById(R.id.tv_pb_textSize).performClick();
        // The text-size dialog is the latest dialog shown.
        android.app.Dialog sizes = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((com.ralnevex.widget.seekbar.BubbleSeekBar) sizes.findViewById(R.id.sb_text_size)).setProgress(40f);
        // Read without waiting: moving the bar to 40 sends changeFont('4') to the page at once,
        // before the dialog is confirmed.
        assertEquals("javascript: changeFont('4')", page.getLastLoadedUrl());
        // Confirming keeps size 4 for the page opened next.
        sizes.findViewById(R.id.tv_sure).performClick();
        // both are kept: the page opened again is asked for the new size, and shows the vote's count
        HealthMsgItemActivity again = openReaderFromList();
        org.robolectric.shadows.ShadowWebView page2 = page(again);
        // The new page is article 2 again, and its address carries fontSize=4 between other query
        // parameters.
        assertTrue(again.getUrl$main(), again.getUrl$main().startsWith(server.baseUrl() + "news/2.html?") && again.getUrl$main().contains("&fontSize=4&"));
        HealthMsgItemActivity.JsBridge bridge2 = (HealthMsgItemActivity.JsBridge) page2.getJavascriptInterface("voteRemoteObj");
        // Calls the page's voteScale on each poll and lets its answer run, until the loaded script
        // reports the one like made above.
        await(again, () -> { bridge2.voteScale(); idle(); return page2.getLastLoadedUrl().contains("\"likeNum\":1,"); });

        // Reading aloud asks the page for its text through evaluated script; the test answers for
        // the page with a JSON string, quotes included.
        reader.findViewById(R.id.tv_pb_speak).performClick();
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"多饮水，吃清淡的食物。\"");
        // TtsManager.engine holds the app's BaiduTtsEngine here, whose lastText is read for what
        // it was asked to speak.
        await(reader, () -> String.valueOf(((app.tts.baidu.BaiduTtsEngine) app.tts.TtsManager.engine).lastText).contains("多饮水，吃清淡的食物。"));
        // While the text is being read, the stop button shows.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.tv_pb_stop_read).getVisibility());

        reader.findViewById(R.id.tv_pb_share).performClick();
        // the share panel (a host) asks for the chosen target's content
        com.ralnevex.socialize.share.core.shareparam.BaseShareParam shared =
                reader.getShareContent(app.media.ShareHelper.create(reader, reader), com.ralnevex.socialize.share.core.SocializeMedia.WEIXIN);
        // The share content for WEIXIN carries the article's title.
        assertEquals("夏季防暑饮食", shared.getTitle());
    }

    @Test
    public void favouritesAreDeletedAfterSelectAll() {
        signIn();
        boolean[] kept = new boolean[1];
        // Favourites article 2 through the API, without the reader; its title is awaited in the
        // list below.
        ApiRequests.syncFavorite(2L, 1, new app.net.ResultCallback<com.ralnevex.common.base.entity.BaseEntity>() {
            public void onSuccess(com.ralnevex.common.base.entity.BaseEntity body) { kept[0] = true; }
            public void onFail(int code, String msg) { }
        });
        // The list is opened only after the server has kept the favourite.
        await(() -> kept[0]);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The list's own start helper queues the Intent that is opened next.
        HealthCollectActivity.start(host);
        HealthCollectActivity favs = open(shadowOf(host).getNextStartedActivity(), HealthCollectActivity.class);
        await(favs, () -> shows(favs, "夏季防暑饮食"));
        // one tap a frame (the click listeners drop a second tap within the same frame)
        favs.findViewById(R.id.bt_titlebar_edit).performClick();
        idle();
        favs.findViewById(R.id.tv_videohistory_selectall).performClick();
        idle();
        favs.findViewById(R.id.tv_videohistory_delete).performClick();
        idle();
        // Confirms the delete in each showing MDialog; other shown dialogs are left alone.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d instanceof com.ralnevex.widget.dialog.MDialog && d.isShowing()) d.findViewById(R.id.bt_dialog_ok).performClick();
        }
        // The row goes from the open list first.
        await(favs, () -> !shows(favs, "夏季防暑饮食"));
        HealthCollectActivity again = open(new Intent(app(), HealthCollectActivity.class), HealthCollectActivity.class);
        // Absence cannot be awaited, as it holds before the list has loaded; settle gives the
        // server about a second first.
        settle();
        assertTrue(!shows(again, "夏季防暑饮食"));
    }

    @Test
    public void searchByKeywordListsTheMatchingArticles() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The start helper carries the keyword into the search screen's Intent.
        CommonSearchActivity.start(host, "防暑", 0);
        CommonSearchActivity s = open(shadowOf(host).getNextStartedActivity(), CommonSearchActivity.class);
        await(s, () -> shows(s, "夏季防暑饮食"));
    }

    @Test
    public void voiceSearchFromTheNewsCentreReturnsWhatWasHeard() {
        // Granted first, as the voice screen records audio.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HealthMsgCategoryActivity list = open(HealthMsgCategoryActivity.createIntent(app()), HealthMsgCategoryActivity.class);
        // The utterance the recognizer client will report is set before the mic is tapped.
        RecognizerClient.getInstance().setUtterance("高血压");
        list.findViewById(R.id.ll_healthinfo_mic).performClick();
        // The voice screen is started for a result, so it comes from the for-result queue.
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        VoiceSearchActivity v = open(opened, VoiceSearchActivity.class);
        // The voice screen closes itself once it has its result.
        await(v::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        // What was heard comes back under key_result with RESULT_OK.
        assertEquals("高血压", shadowOf(v).getResultIntent().getStringExtra("key_result"));
    }

    @Test
    public void expertListCardShowsTheDoctorsAndItsDetailTheirAnswers() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Card 49 needs no Bundle; the list is in once a play count shows.
        CardContainerActivity.CardContainerLauncher.start(host, 49, null);
        CardContainerActivity list = open(shadowOf(host).getNextStartedActivity(), CardContainerActivity.class);
        await(list, () -> shows(list, "120次播放"));

        android.os.Bundle ids = new android.os.Bundle();
        ids.putLong("doctor_id", 1L);
        ids.putLong("tag_id", 1L);
        // Card 50 gets the doctor's and the tag's ids in its Bundle.
        CardContainerActivity.CardContainerLauncher.start(host, 50, ids);
        CardContainerActivity detail = open(shadowOf(host).getNextStartedActivity(), CardContainerActivity.class);
        await(detail, () -> shows(detail, "Is a nap good for you")); // the newest answer, the first row under the doctor's header
    }

    @Test
    public void expertDetailLoadsOlderPagesRefreshesToNewerAnswersAndPlaysOnesAudio() {
        signIn();
        for (int id = 901; id <= 922; id++) giveAnswer(id); // 22 answers of tag 9
        com.ralnevex.utils.sp.SPConfigUtils.putInt("config_expert_playmode", 3); // the server's setting: answers play here
        android.os.Bundle ids = new android.os.Bundle();
        ids.putLong("tag_id", 9L);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CardContainerActivity.CardContainerLauncher.start(host, 50, ids);
        CardContainerActivity detail = open(shadowOf(host).getNextStartedActivity(), CardContainerActivity.class);
        RecyclerView rv = detail.findViewById(R.id.rv_expert_expert);
        await(detail, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11); // the header and the newest 10
        for (int shown : new int[]{21, 23}) { // to the end, twice: the two older pages
            // A large scroll reaches the end, which asks for the next older page: 22 answers make
            // pages of 10, 10 and 2, so header plus answers give 11, 21 and then 23 rows.
            rv.scrollBy(0, 100000);
            await(detail, () -> rv.getAdapter().getItemCount() == shown);
        }
        // One answer newer than any the list holds, which only a refresh can bring in.
        giveAnswer(923);
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) detail.findViewById(R.id.refreshLayout)).autoRefresh(0); // a pull
        // Back to the top, where the new answer is laid out, so shows can find it among the views.
        rv.scrollToPosition(0);
        // 23 rows plus the new answer make 24.
        await(detail, () -> rv.getAdapter().getItemCount() == 24 && shows(rv, "Answer 923"));

        // Every data source reports 60000 ms of length and no preparation delay, so the player can
        // prepare and start.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        // Row 1 is the first answer under the header, the newest one, 923.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ly_header_expert_mp3).performClick();
        idle();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) d.findViewById(R.id.bt_dialog_cancel).performClick(); // "continue" on mobile data
        }
        await(detail, () -> app.media.AudioPlayer.getInstance().isPlaying2());
        // The played source is answer 923's address, the mp3 built in giveAnswer.
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(server.baseUrl() + "media/923.mp3"),
                shadowOf(app.media.AudioPlayer.getInstance().mediaPlayer).getDataSource());
        app.media.AudioPlayer.getInstance().release(); // the shared player outlives the test's screen
    }

    private static void giveAnswer(long id) {
        // Gson's JsonParser reads leniently, so unquoted keys and single-quoted strings are
        // accepted; tagId is a string, and the audio sits under the server's media path.
        server.give("answers", com.google.gson.JsonParser.parseString("{answerId:" + id + ", doctorId:1, tagId:'9', title:'Answer " + id
                + "', videoUrl:'" + server.baseUrl() + "media/" + id + ".mp3', listenNum:1}").getAsJsonObject());
    }

    @Test
    public void archiveNameEditIsSavedOnTheServerAndItsPickersAnswer() {
        signIn();
        // The archive screen's own Intent helper; settle lets the signed-in user's archive load
        // before the name row is tapped.
        HealthDataActivity a = open(HealthDataActivity.getStartIntent(app()), HealthDataActivity.class);
        settle();
        a.findViewById(R.id.rl_healthdata_name).performClick();
        // The edit screen is started for a result; its Intent is kept to route the result back.
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as a phone in the hand
        HealthDataNameActivity name = open(edit, HealthDataNameActivity.class);
        shadowOf(name).setCurrentFocus(name.getWindow().getDecorView().findFocus()); // Robolectric's activity reports only the focus it is told
        ((EditText) name.findViewById(R.id.et_healthdataname_name)).setText("林一");
        name.findViewById(R.id.bt_titlebar_edit).performClick(); // save: the keyboard closes with the screen
        assertTrue(name.isFinishing());
        // Robolectric delivers no result between separately built activities, so the edit's result
        // code and data are handed to the archive screen here.
        shadowOf(a).receiveResult(edit, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        settle();
        HealthDataActivity again = open(HealthDataActivity.getStartIntent(app()), HealthDataActivity.class);
        // The name is read back from the server in a newly opened archive screen.
        await(again, () -> "林一".equals(((TextView) again.findViewById(R.id.tv_healthdata_name)).getText().toString()));
        // the birthday picker, and the tags picker over the tags of the synced configuration: each
        // answer is sent to the server and comes back in the archive
        syncConfig();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30)); // past the click guard
        again.findViewById(R.id.rl_healthdata_birthday).performClick();
        Intent asked = shadowOf(again).getNextStartedActivityForResult().intent;
        Activity picker = open(asked, BirthdayActivity.class);
        // Confirms the picker's date as it stands; its result carries that date as birthday and as
        // birthdaystr.
        picker.findViewById(R.id.bt_guidebirthday_sure).performClick();
        Intent born = shadowOf(picker).getResultIntent();
        // birthday is year-month-day in digits, month and day with one or two digits.
        assertTrue(born.getStringExtra("birthday").matches("\\d{4}-\\d{1,2}-\\d{1,2}"));
        shadowOf(again).receiveResult(asked, Activity.RESULT_OK, born);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        again.findViewById(R.id.bt_healthdata_edittags).performClick();
        asked = shadowOf(again).getNextStartedActivityForResult().intent;
        Activity tags = open(asked, HealthDataTagsActivity.class);
        ((RecyclerView) tags.findViewById(R.id.rv_healthdata_tags)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Lets the selection of tag 0 settle before saving.
        idle();
        tags.findViewById(R.id.bt_titlebar_edit).performClick();
        // The tags' result is handed back the same way as the name's.
        shadowOf(again).receiveResult(asked, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        settle();
        HealthDataActivity read = open(HealthDataActivity.getStartIntent(app()), HealthDataActivity.class);
        // One tag, the first of the synced configuration, and the birthday as the picker wrote
        // birthdaystr, both read again from the server.
        await(read, () -> read.tagList.size() == 1 && "高血压".equals(read.tagList.get(0).tagName) // the tag list's rows
                && born.getStringExtra("birthdaystr").equals(((TextView) read.findViewById(R.id.tv_healthdata_birthday)).getText().toString()));
    }

    @Test
    public void aNewUsersFirstHabitAnswerIsSavedInTheArchive() {
        signIn(); // a new user: the server has no archive for them yet
        HealthDataActivity a = open(HealthDataActivity.getStartIntent(app()), HealthDataActivity.class);
        // settle lets the new user's empty archive answer arrive before the smoking row is tapped.
        settle();
        a.findViewById(R.id.rl_healthdata_smoking).performClick();
        a.popupWindow.getContentView().findViewById(R.id.ll_pop_healthdata_1).performClick(); // "yes"
        settle();
        HealthDataActivity read = open(HealthDataActivity.getStartIntent(app()), HealthDataActivity.class);
        String yes = read.getString(R.string.yes);
        await(read, () -> yes.equals(((TextView) read.findViewById(R.id.tv_healthdata_smoking)).getText().toString()));
    }

    @Test
    public void archiveAvatarPickedFromTheGalleryIsUploadedAndSavedAsTheHead() throws Exception {
        signIn();
        syncConfig(); // the OSS endpoint and bucket of the configuration
        HealthDataActivity a = open(HealthDataActivity.getStartIntent(app()), HealthDataActivity.class);
        settle();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(R.id.tv_modify_head).performClick();
        idle();
        a.popupWindow.getContentView().findViewById(R.id.ll_pop_healthdata_2).performClick(); // the gallery
        // The picked photo and the cropped output get different bytes, so the download at the end
        // tells which one was uploaded.
        java.io.File photo = new java.io.File(app().getFilesDir(), "photo.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // Answers the gallery request with the photo's file Uri, which starts the crop request.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent; // the crop app writes its output
        byte[] cropped = {(byte) 0xFF, (byte) 0xD8, 9, 8, 7};
        // Written to the path of the crop request's output Uri, where the screen reads the cropped
        // image.
        java.nio.file.Files.write(java.nio.file.Paths.get(((android.net.Uri) crop.getParcelableExtra("output")).getPath()), cropped);
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The upload is done once the user's head is an address on the server.
        await(() -> String.valueOf(UserManager.getUser().getHead()).startsWith(server.baseUrl()));
        UserManager.getUser().setHead(null); // the head comes back in the archive read again
        open(HealthDataActivity.getStartIntent(app()), HealthDataActivity.class);
        await(() -> String.valueOf(UserManager.getUser().getHead()).startsWith(server.baseUrl()));
        // Downloads the head from the server and compares it byte for byte with the cropped image.
        try (java.io.InputStream in = new java.net.URL(UserManager.getUser().getHead()).openStream()) {
            org.junit.Assert.assertArrayEquals(cropped, in.readAllBytes());
        }
    }

    /** Runs the configuration sync that the app's start runs (health tags, OSS endpoint...). */
    private static void syncConfig() {
        SyncConfigService.startQueryBasic(app());
        // Other services may be queued first; this skips to the first whose action ends in
        // query_basic.
        Intent sync = shadowOf(app()).getNextStartedService();
        while (!String.valueOf(sync.getStringExtra("action")).endsWith("query_basic")) sync = shadowOf(app()).getNextStartedService();
        // create() alone delivers no Intent, so onHandleIntent is called on the test thread with
        // the sync Intent.
        Robolectric.buildService(SyncConfigService.class, sync).create().get().onHandleIntent(sync);
        // The sync is done once the health tags are cached.
        await(() -> ConfigCache.getHealthTags() != null);
    }

    @Test
    public void videoSearchListsTheMatchingAnswersAndPlaysOne() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Keyword search for sleep through the screen's start helper.
        VideoSearchActivity.Companion.startWithKeywords(host, "sleep");
        VideoSearchActivity s = open(shadowOf(host).getNextStartedActivity(), VideoSearchActivity.class);
        await(s, () -> shows(s, "How much sleep do adults need"));
        RecyclerView rv = s.findViewById(R.id.rv_search);
        // Tapping a result's audio header opens the player instead of playing in the list.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_header_expert_mp3).performClick();
        assertEquals(DetailPlayerActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSharedHealthCardIsListedPagedAndOpened() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens card 301 as the share card, whose commit is the first of the 11 shares.
        CardContainerActivity.CardContainerLauncher.startWithCard(host, "301", "", "");
        CardContainerActivity share = open(shadowOf(host).getNextStartedActivity(), CardContainerActivity.class);
        ((EditText) share.findViewById(R.id.et_sharecard_name)).setText("林一");
        ((EditText) share.findViewById(R.id.et_sharecard_content)).setText("Be well");
        // 30 s of looper time puts the commit tap past the click guard.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        share.findViewById(R.id.tv_sharecard_commit).performClick();
        settle();
        java.util.concurrent.atomic.AtomicInteger shared = new java.util.concurrent.atomic.AtomicInteger();
        // Ten more shares through the API, counted as they succeed; with the commit above that
        // makes 11.
        for (int i = 0; i < 10; i++) ApiRequests.shareHealthCard("301", "n" + i, "g" + i, new app.net.ResultCallback<>() {
            public void onSuccess(com.ralnevex.common.base.entity.BaseEntity<app.healthcard.model.HealthCardShareEntity> b) { shared.incrementAndGet(); }
            public void onFail(int code, String msg) { }
        });
        await(() -> shared.get() == 10);
        MyHealthCardActivity mine = open(MyHealthCardActivity.Launcher.createIntent(app()), MyHealthCardActivity.class);
        RecyclerView rv = mine.findViewById(R.id.recyclerView);
        await(mine, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11); // 10 cards and a footer
        // Loads the next page by hand; the 11th card, the oldest, is on it.
        mine.onLoadMore(mine.findViewById(R.id.refreshLayout));
        await(mine, () -> rv.getAdapter().getItemCount() == 12); // and the card shared through the share card
        // Row 0, the newest card, opens its detail.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        HealthCardDetailActivity detail = open(shadowOf(mine).getNextStartedActivity(), HealthCardDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        ViewGroup root = detail.findViewById(R.id.rl_root); // the card's own header is its last child
        // The card header's edit button opens who watched the card.
        root.getChildAt(root.getChildCount() - 1).findViewById(R.id.bt_titlebar_edit).performClick();
        Activity watched = open(shadowOf(detail).getNextStartedActivity(), WhoWatchedMyHealthCardActivity.class);
        await(watched, () -> shows(watched, "暂无数据")); // nobody has opened the link yet
    }

    @Test
    public void phoneDoctorOpensOnlyForAUserWhoHasTheService() {
        signIn();
        PhoneDoctorOpenActivity a = open(PhoneDoctorOpenActivity.Companion.createIntent(app()), PhoneDoctorOpenActivity.class);
        ((EditText) a.findViewById(R.id.et_name)).setText("张三");
        ((EditText) a.findViewById(R.id.et_num)).setText("110101199001011234");
        // Past the click guard, as in the other forms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        a.findViewById(R.id.tv_submit).performClick();
        // Counted before confirming, so the wait below sees a toast that the confirm caused.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        await(a, () -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        // A user without the service is refused: the success panel stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.rl_call_doctor_ok).getVisibility());

        // Type 2 with status 2 is the service asserted to open the screen below.
        givePaidService("{\"type\":2,\"status\":2}");
        PhoneDoctorOpenActivity member = open(PhoneDoctorOpenActivity.Companion.createIntent(app()), PhoneDoctorOpenActivity.class);
        // Cleared once the screen has read it, so later tests start without the service.
        VipServiceCache.INSTANCE.clearVipServiceCache();
        assertEquals(View.VISIBLE, member.findViewById(R.id.rl_call_doctor_ok).getVisibility());
    }

    @Test
    public void greenCrossShowsTheServicePageOnlyToAMemberOfTheService() {
        signIn();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GreenCrossActivity.Companion.start(host);
        Activity none = open(shadowOf(host).getNextStartedActivity(), GreenCrossActivity.class);
        settle();
        // settle first: absence cannot be awaited, so it is checked after time for the server.
        assertTrue(!shows(none, "Call the service line"));
        // Type 3 with status 1 and its card data is the service asserted to show the page below.
        givePaidService("{\"type\":3,\"status\":1,\"data\":{\"cardId\":\"12345678\",\"cardCode\":\"2468\"}}");
        GreenCrossActivity.Companion.start(host);
        Activity g = open(shadowOf(host).getNextStartedActivity(), GreenCrossActivity.class);
        // Cleared before the await, which can pass only because the screen read the service while
        // it was being set up.
        VipServiceCache.INSTANCE.clearVipServiceCache();
        await(g, () -> shows(g, "Call the service line"));
    }

    /** A paid VIP service in the app's cache: set by the test alone. */
    private static void givePaidService(String json) {
        // A mutable list holding the one service parsed from the JSON.
        VipServiceCache.saveVipServices(new java.util.ArrayList<>(java.util.List.of(new com.google.gson.Gson().fromJson(json, app.model.VipService.class))));
    }

    @Test
    public void solarTermNewsOpensItsPageFromTheFeed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.ralnevex.entity.FeedsEntity feed = new com.ralnevex.entity.FeedsEntity();
        feed.setType(1);
        feed.setInfoId(7L);
        feed.setUrl(server.baseUrl() + "solar/7");
        // The feed helper queues the solar term screen for the feed's url.
        app.card.bundle.FeedManager.openSolarTermNews(host, feed);
        SolarTermsActivity s = open(shadowOf(host).getNextStartedActivity(), SolarTermsActivity.class);
        assertTrue(shows(s, "养生在线"));
        // The page's address gets NetworkStatus appended as its first query parameter.
        assertTrue(s.mWebView.getUrl().startsWith(server.baseUrl() + "solar/7?NetworkStatus="));
    }

    @Test
    public void playerShowsTheAnswerAndListsTheOtherAnswersOfItsTag() {
        signIn();
        // The player is built straight from answer401's Intent; its title shows at once.
        DetailPlayerActivity p = open(answer401(), DetailPlayerActivity.class);
        assertEquals("How much sleep do adults need", ((TextView) p.findViewById(R.id.tv_video_title)).getText().toString());
        RecyclerView more = p.findViewById(R.id.rv_more);
        // The other answers of the tag arrive from the server.
        await(p, () -> more.getAdapter() != null && more.getAdapter().getItemCount() > 0);
    }

    @Test
    public void listeningHistoryListsThePlayedAnswerAndDeletesIt() {
        signIn();
        // Opening the player records answer 401 in this user's listening history.
        open(answer401(), DetailPlayerActivity.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoHistoryActivity.launch(host);
        VideoHistoryActivity h = open(shadowOf(host).getNextStartedActivity(), VideoHistoryActivity.class);
        await(h, () -> shows(h, "How much sleep do adults need"));
        // one tap a frame (the click listeners drop a second tap within the same frame)
        h.findViewById(R.id.bt_titlebar_edit).performClick();
        idle();
        h.findViewById(R.id.tv_videohistory_selectall).performClick();
        idle();
        h.findViewById(R.id.tv_videohistory_delete).performClick();
        idle();
        // Iterates a copy, so dialogs shown or dismissed by the clicks do not change the list
        // being walked.
        for (android.app.Dialog d : new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
            if (d instanceof com.ralnevex.widget.dialog.MDialog && d.isShowing()) d.findViewById(R.id.bt_dialog_ok).performClick();
        }
        await(h, () -> !shows(h, "How much sleep do adults need"));
    }

    @Test
    public void deletingTheWholeListeningHistoryKeepsAnotherMembersHistory() {
        signIn();
        open(answer401(), DetailPlayerActivity.class);
        com.ralnevex.entity.ExpertListenHistoryEntity other = new com.ralnevex.entity.ExpertListenHistoryEntity();
        long otherMember = UserManager.getUser().getMembId() + 1; // another member on this device
        other.setUserId(otherMember);
        other.setAnswerId(402L);
        other.setTitle("How to sleep well");
        // Inserted straight into the local history under a different member id.
        app.dao.Services.getExpertHistoryService().insert(other);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoHistoryActivity.launch(host);
        VideoHistoryActivity h = open(shadowOf(host).getNextStartedActivity(), VideoHistoryActivity.class);
        await(h, () -> shows(h, "How much sleep do adults need"));
        h.findViewById(R.id.bt_titlebar_edit).performClick();
        idle();
        h.findViewById(R.id.tv_videohistory_selectall).performClick();
        idle();
        h.findViewById(R.id.tv_videohistory_delete).performClick();
        idle();
        for (android.app.Dialog d : new java.util.ArrayList<>(org.robolectric.shadows.ShadowDialog.getShownDialogs())) {
            if (d instanceof com.ralnevex.widget.dialog.MDialog && d.isShowing()) d.findViewById(R.id.bt_dialog_ok).performClick();
        }
        await(h, () -> !shows(h, "How much sleep do adults need"));
        // The delete removed only the signed-in member's rows.
        assertEquals(1, app.dao.Services.getExpertHistoryService().queryListenHistory(otherMember).size());
        app.dao.Services.getExpertHistoryService().delete(other); // the database outlives the test
    }

    @Test
    public void listeningHistoryPlaysTheTappedAnswerInThePlayer() {
        signIn();
        open(answer401(), DetailPlayerActivity.class);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoHistoryActivity.launch(host);
        VideoHistoryActivity h = open(shadowOf(host).getNextStartedActivity(), VideoHistoryActivity.class);
        await(h, () -> shows(h, "How much sleep do adults need"));
        RecyclerView rv = h.findViewById(R.id.rv_videohistory);
        // The doctor area of the row opens the player.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_item_videohistory_doctor).performClick();
        Intent played = shadowOf(h).getNextStartedActivity();
        assertEquals(DetailPlayerActivity.class.getName(), played.getComponent().getClassName());
        // Same audio address and answer id 401 as the answer played before.
        assertEquals(answer401().getStringExtra("video_url"), played.getStringExtra("video_url"));
        assertEquals(401L, played.getLongExtra("answer_id", 0));
    }

    @Test
    public void myHealthCardsRefreshToTheNewShareThenLoadTheOlderPage() {
        signIn();
        // Twelve cards, shared one after another.
        for (int i = 0; i < 12; i++) shareCard("g" + i);
        MyHealthCardActivity mine = open(MyHealthCardActivity.Launcher.createIntent(app()), MyHealthCardActivity.class);
        RecyclerView rv = mine.findViewById(R.id.recyclerView);
        await(mine, () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 11); // 10 cards and a footer
        // Shared after the list has loaded, so only a refresh can show it.
        shareCard("new");
        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) mine.findViewById(R.id.refreshLayout)).autoRefresh(0); // a pull
        // The refresh puts the new card on top of the 10 shown: 11 cards and the footer make 12.
        await(mine, () -> rv.getAdapter().getItemCount() == 12 && shows(rv.getChildAt(0), "祝福语:new"));
        rv.scrollBy(0, 100000); // to the end: the next (older) page
        // The older page holds g0 and g1, the two not in the first 10 of 12: 13 cards and the
        // footer make 14.
        await(mine, () -> rv.getAdapter().getItemCount() == 14);
    }

    private static void shareCard(String greetings) {
        boolean[] done = new boolean[1];
        ApiRequests.shareHealthCard("301", "林一", greetings, new app.net.ResultCallback<>() {
            public void onSuccess(com.ralnevex.common.base.entity.BaseEntity<app.healthcard.model.HealthCardShareEntity> b) { done[0] = true; }
            public void onFail(int code, String msg) { }
        });
        // Each share waits for its answer, so the server gets them in call order and the last one
        // is the newest.
        await(() -> done[0]);
    }

    @Test
    public void onboardingAnsweredToItsEndStoresTheArchiveAndMakesTheUserActive() {
        signIn();
        syncConfig(); // the health tags, which the last question offers
        UserInformationActivity u = open(UserInformationActivity.Launcher.createIntent(app(), 0), UserInformationActivity.class);
        settle();
        ((EditText) u.findViewById(R.id.et_name)).setText("林一");
        // Each step shows the next one; the awaits let it come on screen before its buttons are
        // tapped.
        tap(u.findViewById(R.id.tv_name_next));
        await(u, () -> u.findViewById(R.id.ll_gender).isShown());
        tap(u.findViewById(R.id.gv_gender_f));
        tap(u.findViewById(R.id.tv_gender_next));
        await(u, () -> u.findViewById(R.id.ll_birthday).isShown());
        tap(u.findViewById(R.id.tv_birthday_next));
        await(u, () -> u.findViewById(R.id.ll_archive).isShown());
        RecyclerView rv = u.findViewById(R.id.rv_archive);
        // no smoking, no drinking, sleep regular, meals regular, then the two tastes 2 and 4
        for (int[] answer : new int[][]{{0, 1}, {1, 1}, {2, 0}, {3, 0}, {4, 1}, {4, 3}}) tap(option(rv, answer[0], answer[1]));
        // Next leads from the habits to the health-tags question, row 5.
        tap(u.findViewById(R.id.tv_archive_next));
        tap(option(rv, 5, 0)); // the first health tag
        tap(u.findViewById(R.id.tv_archive_next)); // "done"
        await(u::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(u).getResultCode());
        // Finishing the onboarding makes the user active.
        assertTrue(app.assistant.bridge.UserStatus.isActiveUser());

        app.model.HealthArchive[] stored = new app.model.HealthArchive[1];
        ApiRequests.queryArchive(new app.net.ResultCallback<>() {
            public void onSuccess(com.ralnevex.common.base.entity.BaseEntity<app.model.HealthArchive> b) { stored[0] = b.getResult(); }
            public void onFail(int code, String msg) { }
        });
        await(() -> stored[0] != null);
        assertEquals("林一 F", stored[0].getUserInfo().getName() + " " + stored[0].getUserInfo().getSex());
        // Each answer is stored as its option index plus one: option 1 gives 2, option 0 gives 1,
        // and tastes 1 and 3 are joined as "24".
        assertEquals("{\"smoking\":2,\"drinking\":2,\"sleep\":1,\"diet\":1,\"dietExt\":\"24\"}", stored[0].getArchive());
        // One health tag chosen, one stored.
        assertEquals(1, stored[0].getTags().size());
    }

    /** A tap a second after the last one (the click guards drop quicker taps), and its frames. */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    private static View option(RecyclerView questions, int question, int option) {
        // A question's options are the children of its row's tagLayout, in order; the row must be
        // laid out for its holder to exist.
        return ((ViewGroup) questions.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.tagLayout)).getChildAt(option);
    }

    private static Intent answer401() {
        // Builds the same Intent on every call, so the played answer can be compared by its
        // video_url.
        return DetailPlayerActivity.Companion.createIntentFromParts(app(), "http://127.0.0.1:18080/media/401.mp4",
                "How much sleep do adults need", null, 401L, 12, 1L, null, "Dr. Lin", "Chief physician", 1L);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the news centre and the first article of its first tag, as the user taps it. */
    private static HealthMsgItemActivity openReaderFromList() {
        HealthMsgCategoryActivity list = open(HealthMsgCategoryActivity.createIntent(app()), HealthMsgCategoryActivity.class);
        await(list, () -> shows(list, "春季养肝小常识"));
        // The article list of the first tag.
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Row 0 is the first article of the first tag.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next; // past what the app started before (the queue is the application's)
        do next = shadowOf(list).getNextStartedActivity(); while (!HealthMsgItemActivity.class.getName().equals(next.getComponent().getClassName()));
        // Robolectric's WebView never finishes a page, so the page-load timer would end in the error state
        // whenever a run is slow; the reader is opened without it
        HealthMsgItemActivity reader = open(next.putExtra("isOpenLoadTimeout", false), HealthMsgItemActivity.class);
        // the page is loaded once the server's like degrees are in (the first load, before the article is read, has no address)
        await(reader, () -> reader.getUrl$main().contains("news/"));
        return reader;
    }

    private static org.robolectric.shadows.ShadowWebView page(Activity reader) {
        // The content frame's first child is the SDK's WebView, which wraps a platform WebView;
        // the shadow belongs to that inner view.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((ViewGroup) reader.findViewById(R.id.fl_content)).getChildAt(0);
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        // setup runs create, start, post-create, resume and visible; idle then runs the tasks
        // these posted.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle() {
        // About a second of real time for server answers: 20 rounds of a 50 ms sleep and one
        // main-looper pass.
        for (int i = 0; i < 20; i++) {
            sleep();
            idle();
        }
    }

    private static void await(BooleanSupplier done) {
        // No screen: a timeout fails with an empty message.
        await(null, done);
    }

    /** Waits for the server's answers, letting the main looper run its frames (layout) meanwhile. */
    private static void await(Activity shown, BooleanSupplier done) {
        // Each round sleeps 50 ms for the server and advances the main looper 20 ms, so posted and
        // delayed tasks, layout among them, run; the condition is checked before each round and
        // once more after.
        for (Deadline limit = Deadline.minute(); limit.open() && !done.getAsBoolean(); ) {
            sleep();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        // On timeout the message lists the texts shown on the screen, so the failure tells what
        // was there instead.
        assertTrue(shown == null ? "" : texts(shown.getWindow().getDecorView(), new StringBuilder()).toString(),
                done.getAsBoolean());
    }

    private static StringBuilder texts(View v, StringBuilder out) {
        // Only shown TextViews are collected, each followed by " | ".
        if (v instanceof TextView && v.isShown()) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), out);
        }
        return out;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean shows(Activity a, String text) {
        // Searches the activity's window from its decor view; dialogs live in other windows and
        // are not searched.
        return shows(a.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        // Exact whole-text match, hidden views included, unlike texts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Counts sign-ins across the class, one new phone number each.
     */
    private static int users;

    /** Signs a new user in through the sign-in screen, as MainActivity asks a non-member to. */
    private static void signIn() {
        // Runs the application's setup on the test application before any screen is opened.
        GsApplication.companion.setup(app());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering the share API on host queues the sign-in screen, which is popped and opened
        // next.
        ServiceProvider.getService(WxShareApi.class).register(host);
        LoginActivity login = open(shadowOf(host).getNextStartedActivity(), LoginActivity.class);
        // users 1 gives 13900000001 and users 12 gives 13900000012.
        String phone = String.format("1390000%04d", ++users); // a new user for each test: no state shared between tests
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send_code).performClick();
        String[] code = new String[1];
        // Polls until the server has a code for this number.
        await(() -> (code[0] = server.lastCode(phone)) != null);
        ((EditText) login.findViewById(R.id.et_code)).setText(code[0]);
        login.findViewById(R.id.tv_login).performClick();
        // Signed in once the sign-in screen closes.
        await(login::isFinishing);
    }
}
