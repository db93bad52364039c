/*
 * Runs one parameterised test per answer card type. It builds the card's bundle with CardArguments
 * from parsed voice answer data, hands it to CardContainerActivity.restoreState, and checks that
 * the expected text is on screen. Some cards go further: they tap controls and check questions
 * posted on EventBus, requests recorded by a local BackendServer, and started activities and
 * services. show() must start the server before bundle() runs, because cards 11 and 34 need it.
 * The @After step stops the server, unregisters from EventBus and resets the click throttle so the
 * runs stay independent.
 */
package app.card.bundle;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.contact.ContactCardFragment;
import com.ralnevex.main.function.aicards.recommend.event.SendRecommendDetailText;
import com.ralnevex.main.function.health.huofar.activity.ArrayPickerActivity;
import com.ralnevex.main.function.main.activity.CardContainerActivity;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.main.function.main.service.SyncConfigService;
import com.ralnevex.voicelib.data.BaseData;
import com.ralnevex.voicelib.data.ReplaceData;
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity;
import com.ralnevex.voicelib.data.preformatdata.*;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import app.assistant.bridge.ConfigCache;
import app.jane.callback.MultiCardContainerFragment;
import app.main.adapter.LoopCardPagerAdapter;

/**
 * Each answer card as the program shows it: the bundle CardArguments builds from the voice answer's
 * data, shown by CardContainerFragment in the card host (CardContainerActivity.restoreState); the
 * user sees a text of the answer.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class AnswerCardsTest {
    /**
     * This is also the switch key of bundle(), where 123 is a second news selection case that
     * carries filters.
     */
    private final int type;
    /**
     * The text that must appear on screen, or null to skip that check, as for card 39.
     */
    private final String seen;
    /**
     * Set by show(); its decor view is searched as well, so a card's header text counts.
     */
    private CardContainerActivity host;
    /**
     * Texts of the SendRecommendDetailText events, in order, collected by onAsked while this test
     * is registered.
     */
    private final List<String> asked = new ArrayList<>();

    public AnswerCardsTest(int type, String seen) {
        this.type = type;
        this.seen = seen;
    }

    /**
     * Each row pairs a type with its expected text, and the name labels each run by its type.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "card {0}")
    public static List<Object[]> cards() {
        return Arrays.asList(new Object[][]{{3, "床前明月光"}, {5, "hello"}, {6, "A joke"}, {7, "15/25℃"},
                {8, "长城是古代的军事工程"}, {13, "豆子咖啡"}, {14, "西单大悦城"}, {15, "1路 / 52路"}, {16, "起点站：四惠"},
                {18, "故宫博物院"}, {22, "如意酒店"}, {23, "第二个选项"}, {123, "头条新闻二"}, {24, "开会"},
                {25, "地球绕太阳转一圈是一年"}, {29, "先炒蛋再炒番茄"}, {33, "示例股份 600000"}, {35, "今日要闻标题"},
                {36, "经济半小时"}, {39, null}, {41, "13800000000"}, {42, "13900000000"}, {11, "出行助手"}, {34, "示例游戏"}});
    }

    /**
     * Started in show() on the app port with the default seed; it stays null if a test fails
     * before that point.
     */
    private BackendServer server;

    @After
    public void unregister() throws Exception {
        if (server != null) server.stop();
        EventBus.getDefault().unregister(this);
        // The field is private and static, so it is reached by reflection and set with a null
        // target.
        java.lang.reflect.Field last = com.ralnevex.utils.ClickUtil.class.getDeclaredField("sLastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L); // a card's click is no repeat of the next test's
    }

    @Subscribe
    public void onAsked(SendRecommendDetailText event) {
        asked.add(event.getText());
    }

    /**
     * Parses the JSON array into the given data object and fails the test if parse rejects it. It
     * returns the same object so a field can be read from it.
     */
    private static <T extends JsonData> T answer(T data, String json) throws Exception {
        assertTrue(data.parse(null, new JSONArray(json), null));
        return data;
    }

    /** The bundle the main card presenter makes of each answer (UIInComingHelper's 10002 branch). */
    private Bundle bundle() throws Exception {
        // CardArguments is a Kotlin object, reached from Java through INSTANCE; replaceBundle is
        // called on the class itself.
        CardArguments a = CardArguments.INSTANCE;
        Gson gson = new Gson();
        switch (type) {
            case 3: return a.poemBundle("静夜思", "李白", "床前明月光");
            case 5: return a.translateBundle(answer(new TranslateJsonData(), "[{\"ask\":null,\"content\":\"你好\",\"result\":\"hello\",\"targetlang\":\"en\"}]"));
            case 6: return a.jokeBundle("A joke", "j1");
            // The parsed weather data is serialised back to JSON with Gson for the card, and a low
            // of 15 with a high of 25 should show as 15/25℃.
            case 7: return a.weatherBundle("今天晴", gson.toJson(answer(new WeatherJsonData(), "[{\"date\":\"今天\",\"real_date\":\"2026-12-16\",\"is_querying\":1,\"weather1\":\"晴\",\"temperature_low\":\"15\",\"temperature_high\":\"25\",\"exponents\":[{\"name\":\"穿衣\",\"value\":\"薄外套\"}]}]").mWeatherData));
            case 8: return a.baikeBundle(gson.toJson(answer(new OtherBaikeJsonData(), "[{\"description\":\"长城是古代的军事工程\",\"field_name\":[\"长度\"],\"field_value\":[\"21196千米\"]}]")));
            case 13: return a.poiBundle("附近的餐厅", answer(new PoiJsonData(), "[{\"dataTitle\":\"咖啡\",\"dataList\":[{\"poi_title\":\"豆子咖啡\",\"poi_distance\":\"300\"}]},{\"dataTitle\":\"餐厅\",\"sortType\":2,\"dataList\":[{\"poi_title\":\"老张面馆\",\"poi_distance\":\"500\",\"embed\":1}]}]").mLstPoi);
            case 14: return a.poiReferenceBundle("你要找哪个", answer(new PoiReferenceJsonData(), "[{\"ref_name\":\"西单大悦城\",\"ref_address\":\"西单北大街\",\"ref_distance\":1200}]").mPoiReferenceDatas);
            case 15: return a.busBundle("附近的公交", answer(new BusJsonData(), "[{\"stop_name\":\"西单站\",\"bus_name\":[\"1路\",\"52路\"]}]").busDatas);
            case 16: return a.busInfoBundle("1路", "1路", gson.fromJson("{\"bus_start\":[\"四惠\"],\"bus_end\":[\"老山\"],\"early_bus\":[\"5:00\"],\"last_bus\":[\"23:00\"],\"mileage\":[\"20\"],\"stop_names\":[\"四惠\",\"西单\",\"老山\"]}", BusInfoJsonData.BusInfoData.class));
            case 18: return a.routeBundle("去哪个", answer(new RouteJsonData(), "[{\"to_name\":\"故宫博物院\",\"route_to_latitude\":39.9,\"route_to_longitude\":116.39}]").mLstRouteData);
            case 22: return a.hotelBundle("附近酒店", answer(new HotelJsonData(), "[{\"dataTitle\":\"经济型\",\"sortType\":1,\"dataList\":[{\"name\":\"如意酒店\",\"floor_price\":\"199\",\"max_price\":\"399\",\"distance\":\"800\"}]}]").hotels);
            // Both 23 and 123 pass two options and expect the second one on screen; 123 also
            // passes news filters in a DescriptionData.
            case 23: return a.newsSelectionBundle(65537, "你想选哪个", new ArrayList<>(Arrays.asList("第一个选项", "第二个选项")), null);
            case 123: {
                BaseData.DescriptionData d = new BaseData.DescriptionData();
                d.filters = Arrays.asList("科技", "体育");
                return a.newsSelectionBundle(327681, "新闻", new ArrayList<>(Arrays.asList("头条新闻一", "头条新闻二")), d);
            }
            // An event one hour (3,600,000 ms) from now.
            case 24: return a.calendarBundle(new AddCalendarEntity(System.currentTimeMillis() + 3_600_000L, "开会", false));
            case 25: return a.questionAnswerBundle("问答", "地球绕太阳转一圈是一年");
            case 29: return a.cookingBundle("番茄炒蛋", "先炒蛋再炒番茄", "番茄炒蛋");
            case 33: return a.descObjBundle("股票", gson.toJson(answer(new StockJsonData(), "[{\"name\":\"示例股份\",\"id\":\"600000\",\"cur_price\":\"10.5\",\"change_amount\":\"0.2\",\"change_rate\":\"1.9%\"}]").mStockData));
            case 35: return a.newsBundle("新闻", answer(new NewsJsonData(), "[{\"title\":\"今日要闻标题\",\"source\":\"新华社\",\"time\":\"2026-12-16\",\"detail\":\"正文\"}]").mNewsData.get(0));
            // The second channel has choose set to 1, so its 经济半小时 must show and the first
            // channel's 新闻联播 must not.
            case 36: return a.tvProgramBundle("节目单", answer(new TVJsonData(), "[{\"station_name\":\"一台\",\"date\":1765843200000,\"time\":[\"19:00\"],\"name\":[\"新闻联播\"]},{\"station_name\":\"二台\",\"date\":1765843200000,\"time\":[\"20:00\"],\"name\":[\"经济半小时\"],\"choose\":1}]").mTVProgramData);
            // The only browser points at the local test server's address, which the web card is
            // later checked to load.
            case 39: return CardArguments.replaceBundle(gson.fromJson("{\"content\":\"搜索结果\",\"browsersList\":[{\"url\":\"http://127.0.0.1:18080/s\",\"choose\":true}]}", ReplaceData.ReplaceJsonData.class));
            case 41: return a.callBundle("打给谁", null, new ArrayList<>(answer(new CallJsonData(), "[{\"contact_name\":\"张三\",\"contact_number\":\"13800000000\"}]").mCallData));
            case 42: {
                // Starts from the bare typed bundle and adds the contact card's data and title by
                // hand.
                Bundle b = a.typedBundle(42);
                b.putParcelable("ccf_data", new ContactCardFragment.ContactCardData("李四", 1,
                        Arrays.asList(new ContactCardFragment.ContactPhone("13900000000", "mobile"))));
                b.putString("ccf_t", "李四");
                return b;
            }
            case 11: { // a life service of the health config (the main screen's config query) and its questions
                Application app = RuntimeEnvironment.getApplication();
                // Cleared so that the next started service read below is the one startQueryHealth
                // starts.
                shadowOf(app).clearStartedServices();
                SyncConfigService.startQueryHealth(app);
                Intent query = shadowOf(app).getNextStartedService();
                // Calls onHandleIntent directly, so the query runs on the test thread against the
                // local server.
                Robolectric.buildService(SyncConfigService.class, query).create().get().onHandleIntent(query);
                // Idles until the config cache holds the life service or the minute runs out.
                for (Deadline limit = Deadline.minute(); limit.open() && ConfigCache.getShenghuoService() == null; ) idle();
                Bundle b = a.typedBundle(11);
                b.putInt("position", 0);
                b.putInt("type", 301);
                return b;
            }
            case 34: // a choice of apps (option 393217): name$$size$$version$$ $$icon$$ $$process URL$$ $$callbacks$$package$$code
                // The process URL points at the local server, whose appProcess uploads are counted
                // at the end of the test.
                return a.downloadAppBundle(393217, "为你推荐以下应用", new ArrayList<>(Arrays.asList(
                        "示例游戏$$12.5M$$1.0$$$$$$$$" + server.baseUrl() + "app/process$$$$$$$$com.example.card$$1")));
            // A type not listed here fails the run at once.
            default: throw new IllegalArgumentException("no card " + type);
        }
    }

    /**
     * About 100 ms of alternating idles and 10 ms sleeps, so results that background threads post
     * to the main looper get to run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The card of the answer on show, as CardContainerActivity.restoreState shows a bundle. */
    private Fragment show() throws Exception {
        // Registered before any card is shown, so questions posted while the card loads are
        // collected too.
        EventBus.getDefault().register(this);
        // Starting here, before bundle() is called, lets cards 11 and 34 use the server while
        // their bundles are built.
        server = BackendServer.start(BackendServer.APP_PORT, BackendServer.DEFAULT_SEED);
        host = Robolectric.buildActivity(CardContainerActivity.class).setup().get();
        // restoreState adds the CardContainerFragment that shows the bundle, and idling lets it
        // finish loading.
        host.restoreState(bundle());
        idle();
        // The container is taken as the host's first fragment.
        CardContainerFragment container = (CardContainerFragment) host.getSupportFragmentManager().getFragments().get(0);
        Fragment card = container.getCurrentFragment();
        assertNotNull(card);
        if (card instanceof MultiCardContainerFragment) { // the pager's page on show
            // The card on show is the pager adapter's fragment at the current item.
            ViewPager pager = card.requireView().findViewById(R.id.viewPager);
            return ((LoopCardPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem());
        }
        return card;
    }

    /**
     * measure(0, 0) asks for an unspecified size, and the layout gives the list room so the
     * RecyclerView binds its first holder. Each call returns that holder's view again, after any
     * rebinding.
     */
    private static View firstRow(RecyclerView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Walks the views depth-first and collects the text of each shown TextView in brackets, for
     * example "[a][b]". isShown is also false when an ancestor is hidden, so hidden texts are left
     * out.
     */
    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && v.isShown()) sb.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    @Test
    public void cardShowsTheAnswer() throws Exception {
        Fragment card = show();
        // shown covers the card view alone and is used by the absence checks below.
        String shown = texts(card.requireView());
        String screen = texts(host.getWindow().getDecorView()); // the card and its header
        assertTrue(screen, seen == null || screen.contains(seen));
        switch (type) {
            case 6: // "another one" asks the assistant for another joke
                card.requireView().findViewById(R.id.iv_replace).performClick();
                // The replace button posts the joke_replace string as the only question.
                assertEquals(Arrays.asList(host.getString(R.string.joke_replace)), asked);
                // The like button is found through the host and not inside the card view.
                host.findViewById(R.id.sb_like).performClick(); // the like goes to the server with the joke's id
                // Polls for up to a minute until the server has recorded a like upload.
                for (Deadline limit = Deadline.minute(); limit.open() && server.uploads("like").size() == 0; ) idle();
                assertEquals("j1", server.uploads("like").get(0).getAsJsonObject().get("content").getAsString());
                break;
            case 5: { // the language picker: the chosen language is asked for
                card.requireView().findViewById(R.id.translate).performClick();
                // Tapping translate opens ArrayPickerActivity for a result.
                Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
                assertEquals(ArrayPickerActivity.class.getName(), pick.getComponent().getClassName());
                ArrayPickerActivity picker = Robolectric.buildActivity(ArrayPickerActivity.class, pick).setup().get();
                // The question asked next joins the answer's content 你好 with the language at wheel
                // item 5.
                picker.mWheelView.setCurrentItem(5);
                picker.findViewById(R.id.confirm).performClick();
                // Passes the picker's result code and intent back to the host as its activity
                // result.
                shadowOf(host).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
                idle();
                assertEquals(Arrays.asList("你好翻译成日文"), asked);
                break;
            }
            case 11: { // a question of the service is asked next
                RecyclerView rows = card.requireView().findViewById(R.id.rv_list);
                rows.measure(0, 0);
                rows.layout(0, 0, 1000, 2000);
                // Taps the second row, at position 1; its question comes from the config the
                // server served.
                rows.findViewHolderForAdapterPosition(1).itemView.performClick();
                assertEquals(Arrays.asList("去故宫怎么走"), asked);
                break;
            }
            case 13: // one card per group of places, the first group first
            case 36: // one card per channel, the channel asked for first
                // Only the first group's card or the chosen channel's card is on show, so a text
                // from another group or channel must be absent.
                assertTrue(shown, !shown.contains(type == 13 ? "老张面馆" : "新闻联播"));
                break;
            case 39: { // one tab per browser of the answer, whose web card loads the browser's page
                // One browser in the answer gives exactly one tab.
                assertEquals(1, ((TabLayout) card.requireView().findViewById(R.id.tabLayout)).getTabCount());
                com.tencent.smtt.sdk.WebView web = com.ralnevex.common.base.activity.BaseWebActivityTest.find(card.requireView());
                // getView of the X5 WebView is cast to the platform WebView, whose shadow records
                // the last URL loaded.
                assertEquals("http://127.0.0.1:18080/s", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
                break;
            }
            case 34: { // download: the service gets the card's app; the card follows its state until the package is refused
                RecyclerView rows = card.requireView().findViewById(R.id.rv_list);
                assertTrue(shown, shown.contains("12.5M") && shown.contains(host.getString(R.string.downloadapp_download)));
                firstRow(rows).findViewById(R.id.tv_download).performClick();
                android.app.Dialog mobileData = org.robolectric.shadows.ShadowDialog.getLatestDialog(); // off Wi-Fi: asked once
                assertEquals(host.getString(R.string.downloadapp_net_hint), ((TextView) mobileData.findViewById(R.id.tv_dialog_message)).getText().toString());
                // Confirming the dialog lets the download start.
                mobileData.findViewById(R.id.bt_dialog_ok).performClick();
                Intent started = null;
                // Keeps the last started intent whose class name ends in DownloadAppService.
                for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                    if (i.getComponent().getClassName().endsWith("DownloadAppService")) started = i;
                }
                // The entity JSON carries the package named in the package field of the option
                // string.
                assertTrue(started.getStringExtra("entity_json"), started.getStringExtra("entity_json").contains("\"packageName\":\"com.example.card\""));
                // Once the download is queued, the row shows its progress bar.
                assertEquals(View.VISIBLE, firstRow(rows).findViewById(R.id.dlpb_progress).getVisibility());
                // Creates the service and delivers the started intent with start id 1, so the
                // download runs.
                Robolectric.buildService(com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService.class, started).create().startCommand(0, 1);
                // Polls, taking a fresh first row each time, until the download button is shown
                // again.
                for (Deadline limit = Deadline.minute(); limit.open() && !firstRow(rows).findViewById(R.id.tv_download).isShown(); ) idle();
                assertEquals(host.getString(R.string.downloadapp_status_error), ((TextView) firstRow(rows).findViewById(R.id.tv_download)).getText().toString());
                // Exactly one process callback reached the server.
                assertEquals(1, server.uploads("appProcess").size());
                break;
            }
            default:
        }
    }
}
