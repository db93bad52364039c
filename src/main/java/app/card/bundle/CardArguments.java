/*
 * Builds Android Bundles that hold an integer card type under the key "f" plus card-specific
 * payload keys, and turns such Bundles back into card fragments. The builder methods only write
 * keys. createCards reads "f" and the "key_is_show_card_anim" flag, switches on the type, reads
 * back the keys the matching builder wrote, and puts an empty string or empty list in place of
 * most missing values. hasMultipleCards repeats the createCards logic for types 4, 13 and 36 to
 * predict whether more than one card will come out. prepareCardTransition looks at the container's
 * current fragment, writes back and animation flags into the next Bundle, and passes that Bundle
 * to the container's showCard. Key strings and type numbers must match exactly between each
 * builder and its createCards case.
 */
package app.card.bundle;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.alarm.fragment.AlarmFragment;
import app.baike.card.BaikeFragment;
import app.bodyfat.route.BodyFatRouter;
import app.bus.fragment.BusFragment;
import app.bus.info.fragment.BusInfoFragment;
import app.card.program.ui.TVProgramFragment;
import app.card.selection.QueryCallFragment;
import app.card.selection.SelectionFragment;
import app.card.stock.StockCardFragment;
import app.card.translate.TranslateFragment;
import app.health.card.fragment.PhysiqueTestCardFragment;
import app.healthcheck.card.HealthCheckPreFragment;
import app.poem.ui.PoemFragment;
import app.question.card.QuestionAnswerFragment;
import app.recommend.card.RecommendResultListFragment;
import app.stats.upload.StatsUploader;
import app.step.card.fragment.StepCardFragment;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSConnectFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSScaleMainFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSUserInfoFragment;
import com.ralnevex.main.function.aicards.contact.ContactCardFragment;
import com.ralnevex.main.function.aicards.cooking.CookingCardFragment;
import com.ralnevex.main.function.aicards.course.entity.Course;
import com.ralnevex.main.function.aicards.course.fragment.CourseExerciseCardFragment;
import com.ralnevex.main.function.aicards.course.fragment.CourseListCardFragment;
import com.ralnevex.main.function.aicards.downloadapp.fragment.DownloadAppFragment;
import com.ralnevex.main.function.aicards.expertdoctor.fragment.ExpertDetailFragment;
import com.ralnevex.main.function.aicards.expertdoctor.fragment.ExpertListFragment;
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeContentCardFragment;
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeDoctorListCardFragment;
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeInfoListCardFragment;
import com.ralnevex.main.function.aicards.healthBaike.fragment.HealthBaikeMaintenanceListCardFragment;
import com.ralnevex.main.function.aicards.healthcheck.fragment.HealthCheckResultCardFragment;
import com.ralnevex.main.function.aicards.healthknowledge.fragment.PelmeTraFragment;
import com.ralnevex.main.function.aicards.healthknowledge.fragment.ShareCardFragment;
import com.ralnevex.main.function.aicards.healthservice.fragment.HealthServiceFragment;
import com.ralnevex.main.function.aicards.hotel.fragment.HotelFragment;
import com.ralnevex.main.function.aicards.joke.fragment.JokeFragment;
import com.ralnevex.main.function.aicards.navigation.fragment.MapCardFragment;
import com.ralnevex.main.function.aicards.news.fragment.NewsFragment;
import com.ralnevex.main.function.aicards.poi.fragment.PoiFragment;
import com.ralnevex.main.function.aicards.poi.fragment.PoiReferenceFragment;
import com.ralnevex.main.function.aicards.recommend.fragment.RecommendDetailsFragment;
import com.ralnevex.main.function.aicards.route.fragment.RouteFragment;
import com.ralnevex.main.function.aicards.selection.fragment.NewsSelectionFragment;
import com.ralnevex.main.function.aicards.weather.fragment.WeatherFragment;
import com.ralnevex.main.function.health.huofar.fragment.MaintenanceGroupCardFragment;
import com.ralnevex.main.function.health.huofar.fragment.MaintenanceListCardFragment;
import com.ralnevex.main.function.health.huofar.fragment.PhysiqueDetailsCardFragment;
import com.ralnevex.main.function.health.huofar.fragment.TodayCateringCardFragment;
import com.ralnevex.main.function.health.solarterms.fragment.SolarTermMaintenanceCardFragment;
import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.voicelib.data.BaseData;
import com.ralnevex.voicelib.data.ReplaceData;
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity;
import com.ralnevex.voicelib.data.preformatdata.BusInfoJsonData;
import com.ralnevex.voicelib.data.preformatdata.BusJsonData;
import com.ralnevex.voicelib.data.preformatdata.CallJsonData;
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData;
import com.ralnevex.voicelib.data.preformatdata.HotelJsonData;
import com.ralnevex.voicelib.data.preformatdata.NewsJsonData;
import com.ralnevex.voicelib.data.preformatdata.PoiJsonData;
import com.ralnevex.voicelib.data.preformatdata.PoiReferenceJsonData;
import com.ralnevex.voicelib.data.preformatdata.RouteJsonData;
import com.ralnevex.voicelib.data.preformatdata.TVJsonData;
import com.ralnevex.voicelib.data.preformatdata.TranslateJsonData;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;

/**
 * 卡片配置管理对象
 *
 * 根据不同业务类型生成对应的 Bundle，并根据 Bundle 中的卡片类型创建对应的卡片
 */
public final class CardArguments {

    /**
     * Shared instance through which the non-static builders are called; the class holds no fields,
     * so every call builds a fresh Bundle and keeps no state between calls.
     */
    public static final CardArguments INSTANCE = new CardArguments();

    /**
     * 健康检查卡片参数
     */
    public Bundle healthCheckBundle(String heartRate, String bloodOxygen, String bloodViscosity) {
        // Writes type 2. createCards case 2 reads these three string keys back and replaces any
        // missing one with "" before creating the result card.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 2);
        bundle.putString("key_heart_rate", heartRate);
        bundle.putString("key_blood_oxygen", bloodOxygen);
        bundle.putString("key_blood_viscosity", bloodViscosity);
        return bundle;
    }

    /**
     * 诗词卡片参数
     */
    public Bundle poemBundle(String poem_title, String poem_author, String poem_content) {
        // Type 3. The three poem keys are read back in case 3, with "" used for any missing key.
        Bundle bundle = new Bundle();
        bundle.putString("poem_title", poem_title);
        bundle.putString("poem_author", poem_author);
        bundle.putString("poem_content", poem_content);
        bundle.putInt("f", 3);
        return bundle;
    }

    /**
     * 健康搜索参数
     */
    public Bundle healthSearchBundle(HealthJsonData.SearchRecommendData data) {
        // Type 4. In case 4 this single Parcelable can produce zero to four cards, one for each of
        // its non-null sections, and hasMultipleCards counts the same sections.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 4);
        bundle.putParcelable("key_obj", data);
        return bundle;
    }

    /**
     * 翻译
     */
    public Bundle translateBundle(TranslateJsonData data) {
        // Type 5. Unlike most builders, it stores the payload under "translate_data" rather than
        // "key_obj". Case 5 adds no card when that value is missing.
        Bundle bundle = new Bundle();
        bundle.putParcelable("translate_data", data);
        bundle.putInt("f", 5);
        return bundle;
    }

    /**
     * 段子
     */
    public Bundle jokeBundle(String content, String id) {
        // Type 6. Content and id are read back in case 6 and default to "" when absent.
        Bundle bundle = new Bundle();
        bundle.putString("joke_content", content);
        bundle.putString("joke_id", id);
        bundle.putInt("f", 6);
        return bundle;
    }

    /**
     * 天气
     */
    public Bundle weatherBundle(String displayText, String data) {
        // Type 7. The parameter order (displayText, data) differs from the order of the put calls,
        // but the keys are distinct, and case 7 passes display_text first and then weather_data.
        Bundle bundle = new Bundle();
        bundle.putString("weather_data", data);
        bundle.putString("display_text", displayText);
        bundle.putInt("f", 7);
        return bundle;
    }

    /**
     * 百科
     */
    public Bundle baikeBundle(String data) {
        // Type 8. A single string payload, read back with "" as the default.
        Bundle bundle = new Bundle();
        bundle.putString("baike_data", data);
        bundle.putInt("f", 8);
        return bundle;
    }

    /**
     * 健康服务
     */
    public Bundle healthServiceBundle() {
        // Type 10. It carries no payload; case 10 uses only the animation flag.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 10);
        return bundle;
    }

    /**
     * 课程大全
     */
    public Bundle courseListBundle(String courseName) {
        // Type 12. The course name goes under key_content_title. Case 12 passes only that title
        // and does not pass the animation flag.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 12);
        bundle.putString("key_content_title", courseName);
        return bundle;
    }

    /**
     * 课程
     */
    public static Bundle courseBundle(int type, Course course) {
        // The caller supplies the type instead of a fixed value. For type 17, createCards reads a
        // Course from key_obj and calls methods on it directly, so a null course cannot be used
        // with that type.
        Bundle bundle = new Bundle();
        bundle.putInt("f", type);
        bundle.putParcelable("key_obj", course);
        return bundle;
    }

    /**
     * 健康知识
     */
    public static Bundle knowledgeBundle() {
        // Type 20, with no payload. Case 20 creates its card without any argument, not even the
        // animation flag.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 20);
        return bundle;
    }

    /**
     * 分享卡片
     */
    public static Bundle shareCardBundle(String card_id, String cardShareName, String cardGreetings) {
        // Type 21. "shareName" and "greetings" use camel-case keys without the key_ prefix; case
        // 21 reads them under exactly these names.
        Bundle bundle = new Bundle();
        bundle.putString("card_id", card_id);
        bundle.putString("shareName", cardShareName);
        bundle.putString("greetings", cardGreetings);
        bundle.putInt("f", 21);
        return bundle;
    }

    /**
     * poi
     */
    public Bundle poiBundle(String desc, ArrayList<PoiJsonData.PoiItemData> data) {
        // Type 13. Case 13 creates one card per list item, all sharing desc. For example, three
        // items give three cards, and hasMultipleCards returns true.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 13);
        bundle.putParcelableArrayList("key_obj", data);
        bundle.putString("key_desc", desc);
        return bundle;
    }

    /**
     * poi 参考
     */
    public Bundle poiReferenceBundle(String desc, ArrayList<PoiReferenceJsonData.PoiReferenceData> list) {
        // Type 14. Unlike type 13, the whole list goes into one card, and a null or empty list
        // produces no card.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 14);
        bundle.putString("key_desc", desc);
        bundle.putParcelableArrayList("key_obj", list);
        return bundle;
    }

    /**
     * 路线
     */
    public Bundle routeBundle(String desc, ArrayList<RouteJsonData.RouteData> list) {
        // Type 18. Case 18 always adds one route card, even when the list is null (replaced by an
        // empty list).
        Bundle bundle = new Bundle();
        bundle.putInt("f", 18);
        bundle.putString("key_desc", desc);
        bundle.putParcelableArrayList("key_obj", list);
        return bundle;
    }

    /**
     * 公交
     */
    public Bundle busBundle(String desc, ArrayList<BusJsonData.BusData> data) {
        // Type 15. Case 15 passes the list through unchanged, so a null list reaches the card as
        // null rather than as an empty list.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 15);
        bundle.putParcelableArrayList("key_obj", data);
        bundle.putString("key_desc", desc);
        return bundle;
    }

    /**
     * 公交详情
     */
    public Bundle busInfoBundle(String desc, String contentTitle, BusInfoJsonData.BusInfoData data) {
        // Type 16. The title and desc fall back to "" in case 16, but the bus info object is
        // passed as read, possibly null.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 16);
        bundle.putParcelable("key_obj", data);
        bundle.putString("key_content_title", contentTitle);
        bundle.putString("key_desc", desc);
        return bundle;
    }

    /**
     * 电视节目单
     */
    public Bundle tvProgramBundle(String desc, ArrayList<TVJsonData.TVProgramData> list) {
        // Type 36. Case 36 creates one card per programme and moves the item whose choose field is
        // 1 to the front.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 36);
        bundle.putString("key_desc", desc);
        bundle.putParcelableArrayList("key_obj", list);
        return bundle;
    }

    /**
     * 定制维保标题列表
     */
    public Bundle maintenanceListBundle(String name, long id, String categoryName) {
        // Type 48. Note the cross mapping: name is stored as key_desc and categoryName as
        // key_content_title. Case 48 passes them back in the order categoryName, name, id.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 48);
        bundle.putString("key_content_title", categoryName);
        bundle.putString("key_desc", name);
        bundle.putLong("key_id", id);
        return bundle;
    }

    /**
     * 专家详情，医生 id 为空时不写入
     */
    public static Bundle expertDetailBundle(Long doctorId, long tagId) {
        // Type 50. Leaving out doctor_id lets case 50 use containsKey to tell "no doctor" from an
        // id of 0, because getLong returns 0 for a missing key.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 50);
        if (doctorId != null) {
            bundle.putLong("doctor_id", doctorId);
        }
        bundle.putLong("tag_id", tagId);
        return bundle;
    }

    /**
     * 新闻
     */
    public Bundle newsBundle(String desc, NewsJsonData.NewsData data) {
        // Type 35. Case 35 adds no card when data is null. prepareCardTransition may add
        // key_is_show_back to this Bundle before it is turned into a card.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 35);
        bundle.putString("key_desc", desc);
        bundle.putParcelable("key_obj", data);
        return bundle;
    }

    /**
     * 酒店
     */
    public Bundle hotelBundle(String desc, ArrayList<HotelJsonData.HotelItemData> list) {
        // Type 22. A null list becomes an empty list in case 22, and one hotel card is still
        // added.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 22);
        bundle.putString("key_desc", desc);
        bundle.putParcelableArrayList("key_obj", list);
        return bundle;
    }

    /**
     * 电话
     */
    public Bundle callBundle(String desc, BaseData.DescriptionData data, ArrayList<CallJsonData.CallData> list) {
        // Type 41. key_description is written only when it is non-null; case 41 reads a missing
        // key back as null and passes it on.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 41);
        bundle.putString("key_desc", desc);
        if (data != null) {
            bundle.putParcelable("key_description", data);
        }
        bundle.putParcelableArrayList("key_obj", list);
        return bundle;
    }

    /**
     * 通用描述和对象字符串
     */
    public Bundle descObjBundle(String desc, String list) {
        // Type 33. Despite the generic name, case 33 turns this Bundle into a StockCardFragment
        // built from the two strings.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 33);
        bundle.putString("key_desc", desc);
        bundle.putString("key_obj", list);
        return bundle;
    }

    /**
     * 添加日历
     */
    public Bundle calendarBundle(AddCalendarEntity data) {
        // Type 24. The calendar entity is the only payload; case 24 adds no card when it is null.
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_obj", data);
        bundle.putInt("f", 24);
        return bundle;
    }

    /**
     * 食谱详情
     */
    public Bundle cookingBundle(String desc, String data, String name) {
        // Type 29. The back flag is not set here; prepareCardTransition writes key_is_show_back
        // depending on the card currently shown.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 29);
        bundle.putString("key_desc", desc);
        bundle.putString("key_obj", data);
        bundle.putString("key_cooking_name", name);
        return bundle;
    }

    /**
     * 体脂秤
     */
    public static Bundle typeOnlyBundle() {
        // Type 44, with no payload. Case 44 asks BodyFatRouter which fragment to start with.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 44);
        return bundle;
    }

    /**
     * QuestionAnswer
     */
    public Bundle questionAnswerBundle(String desc, String data) {
        // Type 25. Desc and data are plain strings, and each becomes "" when missing.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 25);
        bundle.putString("key_desc", desc);
        bundle.putString("key_obj", data);
        return bundle;
    }

    /**
     * 选择题
     *
     * @param id          卡片 id，用于区分不同的点击操作
     * @param desc        描述
     * @param options     选项列表
     * @param description 描述数据，可为空
     */
    public Bundle newsSelectionBundle(int id, String desc, ArrayList<String> options, BaseData.DescriptionData description) {
        // Type 23. In case 23, an id of exactly 327681 selects NewsSelectionFragment, which also
        // receives description; any other id selects SelectionFragment, which ignores description.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 23);
        bundle.putInt("key_id", id);
        bundle.putString("key_desc", desc);
        bundle.putStringArrayList("key_obj", options);
        if (description != null) {
            bundle.putParcelable("key_description", description);
        }
        return bundle;
    }

    /**
     * 下载 app
     *
     * @param id      卡片 id
     * @param desc    描述
     * @param options 选项列表
     */
    public Bundle downloadAppBundle(int id, String desc, ArrayList<String> options) {
        // Type 34. The same key layout as type 23, but without the description key.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 34);
        bundle.putInt("key_id", id);
        bundle.putString("key_desc", desc);
        bundle.putStringArrayList("key_obj", options);
        return bundle;
    }

    /**
     * 只包含卡片类型的参数
     */
    public Bundle typedBundle(int type) {
        // Writes only the given type. This fits cases that read nothing else, e.g. 1, 19 or 27. A
        // type with no case in createCards yields an empty list, and -1 makes createCards throw.
        Bundle bundle = new Bundle();
        bundle.putInt("f", type);
        return bundle;
    }

    /**
     * 改写
     */
    public static Bundle replaceBundle(ReplaceData.ReplaceJsonData data) {
        // Type 39. Case 39 adds a result list card only when the payload is non-null.
        Bundle bundle = new Bundle();
        bundle.putInt("f", 39);
        bundle.putParcelable("key_obj", data);
        return bundle;
    }

    /**
     * 创建卡片，这种方式支持多卡片显示
     *
     * @param arguments 由不同的 arguments 创建不同的卡片
     * @return 创建好的卡片列表
     */
    public static List<BaseJaneCardFragment<?>> createCards(Bundle arguments) {
        // Each case appends to or inserts into this list. The list starts empty, and case 36
        // relies on that when it inserts at fixed positions.
        List<BaseJaneCardFragment<?>> list = new ArrayList<>();
        // Only a null Bundle gives -1 here; a non-null Bundle without "f" reads as 0, which
        // matches no case and returns an empty list.
        int type = arguments != null ? arguments.getInt("f") : -1;
        // Defaults to true when the key is absent. prepareCardTransition writes this key before
        // showCard, and several cases pass the value to their factory.
        boolean isShowAnim = arguments != null ? arguments.getBoolean("key_is_show_card_anim", true) : true;
        switch (type) {
            case -1:
                // Reached only for a null Bundle or an explicit -1. Because of this, arguments is
                // non-null in every later case, which is what cases 15, 16 and 17 rely on.
                throw new IllegalStateException("必须传入一个卡片类型".toString());
            case 1:
                // Case 1 reads nothing from the Bundle; typedBundle(1) is enough to reach it.
                list.add(HealthCheckPreFragment.Companion.newInstance(isShowAnim));
                break;
            case 2: {
                // The same pattern repeats below: read the key, then replace null with "", so the
                // factory never receives a null string.
                String heartRate = arguments != null ? arguments.getString("key_heart_rate") : null;
                if (heartRate == null) {
                    heartRate = "";
                }

                String bloodOxygen = arguments != null ? arguments.getString("key_blood_oxygen") : null;
                if (bloodOxygen == null) {
                    bloodOxygen = "";
                }

                String bloodViscosity = arguments != null ? arguments.getString("key_blood_viscosity") : null;
                if (bloodViscosity == null) {
                    bloodViscosity = "";
                }

                list.add(HealthCheckResultCardFragment.Companion.newInstanceWithResult(heartRate, bloodOxygen, bloodViscosity));
                break;
            }
            case 3: {
                PoemFragment.Factory factory = PoemFragment.Factory;
                String title = arguments != null ? arguments.getString("poem_title") : null;
                if (title == null) {
                    title = "";
                }

                String author = arguments != null ? arguments.getString("poem_author") : null;
                if (author == null) {
                    author = "";
                }

                String content = arguments != null
                        ? arguments.getString("poem_content") : null;
                if (content == null) {
                    content = "";
                }

                list.add(factory.newInstance(title, author, content, isShowAnim));
                break;
            }
            case 4: {
                HealthJsonData.SearchRecommendData searchData;
                if (arguments != null) {
                    searchData = (HealthJsonData.SearchRecommendData) arguments.getParcelable("key_obj");
                } else {
                    searchData = null;
                }

                // Each non-null section adds one card, in a fixed order: doctor list, maintenance
                // list, info list, content. For example, only expert answers and summary give two
                // cards in that order; no sections give an empty list.
                if (searchData != null) {
                    HealthJsonData.ExpertAnswerData expertAnswerData = searchData.getExpertAnswerData();
                    if (expertAnswerData != null) {
                        list.add(HealthBaikeDoctorListCardFragment.Companion.newInstance(expertAnswerData, isShowAnim));
                    }

                    HealthJsonData.MethodSummaryData methodSummaryData = searchData.getMethodSummaryData();
                    if (methodSummaryData != null) {
                        list.add(HealthBaikeMaintenanceListCardFragment.Companion.newInstance(methodSummaryData, isShowAnim));
                    }

                    HealthJsonData.ArticleData articleData = searchData.getArticleData();
                    if (articleData != null) {
                        list.add(HealthBaikeInfoListCardFragment.FragmentFactory.newInstance(articleData, isShowAnim));
                    }

                    HealthJsonData.SummaryData summaryData = searchData.getSummaryData();
                    if (summaryData != null) {
                        list.add(HealthBaikeContentCardFragment.Companion.newInstance(summaryData, isShowAnim));
                    }
                }
                break;
            }
            case 5: {
                TranslateJsonData translateData;
                if (arguments != null) {
                    translateData = (TranslateJsonData) arguments.getParcelable("translate_data");
                } else {
                    translateData = null;
                }

                // A missing translation gives an empty list instead of an error.
                if (translateData != null) {
                    list.add(TranslateFragment.Factory.newInstance(translateData, isShowAnim));
                }
                break;
            }
            case 6: {
                JokeFragment.Companion companion = JokeFragment.Companion;
                String content = arguments != null ? arguments.getString("joke_content") : null;
                if (content == null) {
                    content = "";
                }

                String id = arguments != null ? arguments.getString("joke_id") : null;
                if (id == null) {
                    id = "";
                }

                // The joke id defaults to "" like the content.
                list.add(companion.newInstance(content, id, isShowAnim));
                break;
            }
            case 7: {
                WeatherFragment.Companion companion = WeatherFragment.Companion;
                String displayText = arguments != null ? arguments.getString("display_text") : null;
                if (displayText == null) {
                    displayText = "";
                }

                String weatherData = arguments != null ? arguments.getString("weather_data") : null;
                if (weatherData == null) {
                    weatherData = "";
                }

                // Passes display_text first and weather_data second, with "" for either when
                // missing.
                list.add(companion.newInstance(displayText, weatherData, isShowAnim));
                break;
            }
            case 8: {
                BaikeFragment.Companion companion = BaikeFragment.Companion;
                String baikeData = arguments != null ? arguments.getString("baike_data") : null;
                if (baikeData == null) {
                    baikeData = "";
                }

                list.add(companion.newInstance(baikeData, isShowAnim));
                break;
            }
            case 10:
                list.add(HealthServiceFragment.Factory.newInstance(isShowAnim));
                break;
            case 11: {
                // No builder here writes "position", "type" or "from". Each reads as 0 when
                // absent, because getInt defaults to 0.
                int position = arguments != null ? arguments.getInt("position") : 0;
                int recommendType = arguments != null ? arguments.getInt("type") : 0;
                int from = arguments != null ? arguments.getInt("from") : 0;
                list.add(RecommendDetailsFragment.Companion.newInstance(position, recommendType, from, isShowAnim));
                break;
            }
            case 12: {
                String title = arguments != null ? arguments.getString("key_content_title") : null;
                if (title == null) {
                    title = "";
                }

                // Only the title is passed; this card does not receive isShowAnim.
                list.add(CourseListCardFragment.Companion.newInstance(title));
                break;
            }
            case 13: {
                ArrayList<PoiJsonData.PoiItemData> data;
                if (arguments != null) {
                    data = arguments.getParcelableArrayList("key_obj");
                } else {
                    data = null;
                }

                // A missing list becomes empty, so the loop below adds nothing and no exception is
                // thrown.
                if (data == null) {
                    data = new ArrayList<>();
                }

                if (!data.isEmpty()) {
                    String desc = arguments != null ? arguments.getString("key_desc") : null;
                    if (desc == null) {
                        desc = "";
                    }

                    // Creates one PoiFragment per item, in list order, each with the same desc;
                    // with two items, hasMultipleCards also reports true.
                    Iterator<PoiJsonData.PoiItemData> iterator = data.iterator();

                    while (iterator.hasNext()) {
                        PoiJsonData.PoiItemData item = iterator.next();
                        PoiFragment.Companion factory = PoiFragment.Companion;
                        list.add(factory.newInstance(desc, item, isShowAnim));
                    }
                }
                break;
            }
            case 14: {
                ArrayList<PoiReferenceJsonData.PoiReferenceData> data;
                if (arguments != null) {
                    data = arguments.getParcelableArrayList("key_obj");
                } else {
                    data = null;
                }

                if (data == null) {
                    data = new ArrayList<>();
                }

                // The empty-list check means type 14 can produce no card at all; otherwise the
                // whole list goes into a single card.
                if (!data.isEmpty()) {
                    String desc = arguments != null ? arguments.getString("key_desc") : null;
                    if (desc == null) {
                        desc = "";
                    }

                    list.add(PoiReferenceFragment.Companion.newInstance(desc, data, isShowAnim));
                }
                break;
            }
            case 15: {
                // arguments 在此必须存在
                ArrayList<BusJsonData.BusData> data = arguments.getParcelableArrayList("key_obj");
                // desc gets the "" fallback, but the list read just above is passed as is,
                // possibly null.
                String desc = arguments.getString("key_desc");
                if (desc == null) {
                    desc = "";
                }

                list.add(BusFragment.Factory.newInstance(desc, data, isShowAnim));
                break;
            }
            case 16: {
                // arguments 在此必须存在
                BusInfoJsonData.BusInfoData busInfo = (BusInfoJsonData.BusInfoData) arguments.getParcelable("key_obj");
                String title = arguments.getString("key_content_title");
                if (title == null) {
                    title = "";
                }

                String desc = arguments.getString("key_desc");
                if (desc == null) {
                    desc = "";
                }

                // busInfo is not null-checked and reaches the factory as read.
                list.add(BusInfoFragment.Factory.newInstance(desc, title, busInfo, isShowAnim));
                break;
            }
            case 17: {
                Course course;
                if (arguments != null) {
                    course = (Course) arguments.getParcelable("key_obj");
                } else {
                    course = null;
                }

                // course 在此必须存在
                String sourcePath = course.getLocalSourcePath();
                // A course without a local source path shows a toast with a string resource and
                // adds no card, so the returned list is empty.
                if (sourcePath == null) {
                    ToastUtil.showCustomToast(MainApplication.Companion.getApplication().getString(R.string.data_error_please_try_again_later));
                } else {
                    CourseExerciseCardFragment.Factory factory = CourseExerciseCardFragment.Factory;
                    String title = course.getTitle();
                    // A null title becomes "", and the course id is passed through unchanged.
                    list.add(
                            factory.createInstance(
                                    title == null ? "" : title, sourcePath, course.getCourseId(), isShowAnim
                            )
                    );
                }
                break;
            }
            case 18: {
                ArrayList<RouteJsonData.RouteData> data;
                if (arguments != null) {
                    data = arguments.getParcelableArrayList("key_obj");
                } else {
                    data = null;
                }

                // Unlike type 14, an empty route list still produces one card.
                if (data == null) {
                    data = new ArrayList<>();
                }

                String desc = arguments != null ? arguments.getString("key_desc") : null;
                if (desc == null) {
                    desc = "";
                }

                list.add(RouteFragment.Factory.newInstance(desc, data, isShowAnim));
                break;
            }
            case 19:
                list.add(StepCardFragment.Factory.newInstance(isShowAnim));
                break;
            case 20:
                // This card gets no arguments, so the animation flag is not passed to it.
                list.add(PelmeTraFragment.Companion.newInstance());
                break;
            case 21: {
                ShareCardFragment.Companion companion = ShareCardFragment.Companion;
                String cardId = arguments != null ? arguments.getString("card_id") : null;
                if (cardId == null) {
                    cardId = "";
                }

                String shareName = arguments != null ? arguments.getString("shareName") : null;
                if (shareName == null) {
                    shareName = "";
                }

                String greetings = arguments != null ? arguments.getString("greetings") : null;
                if (greetings == null) {
                    greetings = "";
                }

                // All three strings default to "" before the share card is created.
                list.add(companion.createFragment(cardId, shareName, greetings, isShowAnim));
                break;
            }
            case 22: {
                ArrayList<HotelJsonData.HotelItemData> data;
                if (arguments != null) {
                    data = arguments.getParcelableArrayList("key_obj");
                } else {
                    data = null;
                }

                if (data == null) {
                    data = new ArrayList<>();
                }

                // The hotel card is always added, with an empty list when the key is missing.
                list.add(HotelFragment.Companion.newInstance(data, isShowAnim));
                break;
            }
            case 23: {
                ArrayList<String> data;
                if (arguments != null) {
                    data = arguments.getStringArrayList("key_obj");
                } else {
                    data = null;
                }

                if (data == null) {
                    data = new ArrayList<>();
                }

                // The id decides which selection fragment is used below; a missing key reads as 0,
                // which selects SelectionFragment.
                int id;
                if (arguments != null) {
                    id = arguments.getInt("key_id");
                } else {
                    id = 0;
                }

                String desc = arguments != null ? arguments.getString("key_desc") : null;
                if (desc == null) {
                    desc = "";
                }

                BaseData.DescriptionData description = arguments != null
                        ? (BaseData.DescriptionData) arguments.getParcelable("key_description") : null;
                // Only id 327681 uses the news variant, which is the one fragment here that
                // receives description; for example, id 0 goes to SelectionFragment.
                if (id != 327681) {
                    list.add(SelectionFragment.Factory.create(id, desc, data, isShowAnim));
                } else {
                    list.add(NewsSelectionFragment.Factory.newInstance(id, desc, data, description, isShowAnim));
                }
                break;
            }
            case 24: {
                AddCalendarEntity calendarEntity;
                if (arguments != null) {
                    calendarEntity = (AddCalendarEntity) arguments.getParcelable("key_obj");
                } else {
                    calendarEntity = null;
                }

                if (calendarEntity != null) {
                    // No card is added when the calendar entity is absent.
                    list.add(AlarmFragment.Factory.newInstance(calendarEntity, isShowAnim));
                }
                break;
            }
            case 25: {
                String desc = arguments != null ? arguments.getString("key_desc") : null;
                if (desc == null) {
                    desc = "";
                }

                String data = arguments != null ? arguments.getString("key_obj") : null;
                if (data == null) {
                    data = "";
                }

                // Both strings default to "" before the question-answer card is built.
                list.add(QuestionAnswerFragment.Companion.newInstance(desc, data, isShowAnim));
                break;
            }
            case 27:
                list.add(PhysiqueDetailsCardFragment.Companion.newInstance(isShowAnim));
                break;
            case 28:
                // Card created from the animation flag alone, like case 27 above.
                list.add(PhysiqueTestCardFragment.FACTORY.create(isShowAnim));
                break;
            case 29: {
                String desc = arguments != null ? arguments.getString("key_desc") : null;
                if (desc == null) {
                    desc = "";
                }

                String data = arguments != null ? arguments.getString("key_obj") : null;
                if (data == null) {
                    data = "";
                }

                String recipeName = arguments != null ? arguments.getString("key_cooking_name") : null;
                if (recipeName == null) {
                    recipeName = "";
                }

                // prepareCardTransition sets key_is_show_back; if it is absent, getBoolean returns
                // false.
                boolean isBack = arguments != null ? arguments.getBoolean("key_is_show_back") : false;
                if (arguments != null) {
                    // Changes the caller's Bundle. It uses the key "is_show_card_anim" without the
                    // key_ prefix, which is a separate entry from "key_is_show_card_anim" read at
                    // the top.
                    arguments.putBoolean("is_show_card_anim", isShowAnim);
                }

                list.add(CookingCardFragment.Companion.newInstance(desc, data, recipeName, isBack, isShowAnim));
                break;
            }
            case 30:
                // Reports stats code 100120 each time this card is created, before the fragment is
                // added.
                StatsUploader.report(100120);
                list.add(MaintenanceGroupCardFragment.Companion.newInstance(false, isShowAnim));
                break;
            case 31:
                // The whole Bundle goes to the factory. The animation flag is not passed
                // separately but stays inside it if it was set.
                list.add(SolarTermMaintenanceCardFragment.Companion.newInstance(arguments));
                break;
            case 32:
                // Type 32 passes the Bundle to this factory, while type 47 below uses an overload
                // of the same factory that takes only the animation flag.
                list.add(TodayCateringCardFragment.Factory.newInstance(arguments, isShowAnim));
                break;
            case 33: {
                String desc = arguments != null ? arguments.getString("key_desc") : null;
                if (desc == null) {
                    desc = "";
                }

                String data = arguments != null ? arguments.getString("key_obj") : null;
                if (data == null) {
                    data = "";
                }

                // Handles Bundles made by descObjBundle, passing the two strings to the stock
                // card.
                list.add(StockCardFragment.Companion.newInstance(desc, data, isShowAnim));
                break;
            }
            case 34: {
                ArrayList<String> data;
                if (arguments != null) {
                    data = arguments.getStringArrayList("key_obj");
                } else {
                    data = null;
                }

                if (data == null) {
                    data = new ArrayList<>();
                }

                // A missing id reads as 0; the id, desc and options are forwarded unchanged to the
                // download card.
                int id = arguments != null ? arguments.getInt("key_id") : 0;

                String desc = arguments != null ? arguments.getString("key_desc") : null;
                if (desc == null) {
                    desc = "";
                }

                list.add(DownloadAppFragment.Companion.newInstance(id, desc, data, isShowAnim));
                break;
            }
            case 35: {
                NewsFragment.Companion companion = NewsFragment.Companion;
                String desc = arguments != null ? arguments.getString("key_desc") : null;
                if (desc == null) {
                    desc = "";
                }

                NewsJsonData.NewsData newsData;
                if (arguments != null) {
                    newsData = (NewsJsonData.NewsData) arguments.getParcelable("key_obj");
                } else {
                    newsData = null;
                }

                // The back flag comes from prepareCardTransition. The card is added only when
                // newsData is present, so a missing payload gives an empty list.
                boolean isBack = arguments != null ? arguments.getBoolean("key_is_show_back") : false;
                if (newsData != null) {
                    list.add(companion.newInstance(desc, newsData, isBack, isShowAnim));
                }
                break;
            }
            case 36: {
                String desc = arguments != null ? arguments.getString("key_desc") : null;
                if (desc == null) {
                    desc = "";
                }

                ArrayList<TVJsonData.TVProgramData> data;
                if (arguments != null) {
                    data = arguments.getParcelableArrayList("key_obj");
                } else {
                    data = null;
                }

                if (data == null) {
                    data = new ArrayList<>();
                }

                // 选中的节目放在最前，其后的节目依次跟在它后面
                int choose = 0;
                // choose holds the index of the selected item, and index is the last slot filled
                // after it. Example with items 0 to 4 and item 2 selected: 0 and 1 are appended,
                // giving [0,1]; 2 is inserted at 0, giving [2,0,1]; 3 goes to slot 1 and 4 to slot
                // 2, giving [2,3,4,0,1].
                int index = 0;
                Iterator<IndexedValue<TVJsonData.TVProgramData>> iterator = CollectionsKt.withIndex(data).iterator();

                while (iterator.hasNext()) {
                    IndexedValue<TVJsonData.TVProgramData> indexedObj = iterator.next();
                    // A choose field equal to 1 marks the selected programme. If that item is at
                    // index 0, choose stays 0 and the later items are appended, which keeps the
                    // original order.
                    if (indexedObj.getValue().choose == 1) {
                        choose = indexedObj.getIndex();
                        list.add(
                                0, TVProgramFragment.Factory
                                        .newInstance(
                                                desc, indexedObj.getValue(), isShowAnim
                                        )
                        );
                    } else if (choose != 0 && indexedObj.getIndex() > choose) {
                        list.add(++index, TVProgramFragment.Factory
                                .newInstance(
                                        desc, indexedObj.getValue(), isShowAnim
                                )
                        );
                    } else {
                        list.add(TVProgramFragment.Factory
                                .newInstance(
                                        desc, indexedObj.getValue(), isShowAnim
                                )
                        );
                    }
                }
                break;
            }
            case 39: {
                ReplaceData.ReplaceJsonData replaceData;
                if (arguments != null) {
                    replaceData = (ReplaceData.ReplaceJsonData) arguments.getParcelable("key_obj");
                } else {
                    replaceData = null;
                }

                if (replaceData != null) {
                    // The replace payload becomes a recommend result list card only when it is
                    // non-null.
                    list.add(RecommendResultListFragment.Factory.create(replaceData, isShowAnim));
                }
                break;
            }
            case 40: {
                // The map card gets the caller's own Bundle as its arguments, after the animation
                // flag has been copied into it under "is_show_card_anim".
                MapCardFragment mapFragment = new MapCardFragment();
                if (arguments != null) {
                    arguments.putBoolean("is_show_card_anim", isShowAnim);
                }

                mapFragment.setArguments(arguments);
                list.add(mapFragment);
                break;
            }
            case 41: {
                String desc = arguments != null ? arguments.getString("key_desc") : null;
                if (desc == null) {
                    desc = "";
                }

                BaseData.DescriptionData description = arguments != null
                        ? (BaseData.DescriptionData) arguments.getParcelable("key_description") : null;
                ArrayList<CallJsonData.CallData> data;
                if (arguments != null) {
                    data = arguments.getParcelableArrayList("key_obj");
                } else {
                    data = null;
                }

                if (data == null) {
                    data = new ArrayList<>();
                }

                // description may be null here, while desc and the list always have non-null
                // fallbacks.
                list.add(QueryCallFragment.Factory.create(desc, description, data, isShowAnim));
                break;
            }
            case 42: {
                // Same approach as the map card: the incoming Bundle, with the animation flag
                // added, becomes the contact fragment's arguments.
                ContactCardFragment contactFragment = new ContactCardFragment();
                if (arguments != null) {
                    arguments.putBoolean("is_show_card_anim", isShowAnim);
                }

                contactFragment.setArguments(arguments);
                list.add(contactFragment);
                break;
            }
            case 43: {
                String scaleUserId = arguments != null ? arguments.getString("scale_user_id") : null;
                if (scaleUserId == null) {
                    scaleUserId = "";
                }

                // The user id defaults to "", and the second argument is always "".
                list.add(BFSUserInfoFragment.Companion
                        .newInstance(scaleUserId, "", isShowAnim));
                break;
            }
            case 44:
                // BodyFatRouter chooses which fragment to start with; only the animation flag is
                // given.
                list.add(BodyFatRouter.INSTANCE.pickStartFragment(isShowAnim));
                break;
            case 45:
                // Passes fixed values: an empty string, three nulls and the literal
                // "start_from_add_user".
                list.add(BFSConnectFragment.Companion
                        .newInstance("", null, null, null, "start_from_add_user", isShowAnim));
                break;
            case 46:
                list.add(BFSScaleMainFragment.Factory
                        .newInstance("", "", "", isShowAnim));
                break;
            case 47:
                list.add(TodayCateringCardFragment.Factory.newInstance(isShowAnim));
                break;
            case 48: {
                String name = arguments != null ? arguments.getString("key_desc") : null;
                if (name == null) {
                    name = "";
                }

                String categoryName = arguments != null ? arguments.getString("key_content_title") : null;
                if (categoryName == null) {
                    categoryName = "";
                }

                long id = arguments != null ? arguments.getLong("key_id") : 0L;
                // Arguments go in the order categoryName, name, id, then the constant 1. The key
                // mapping is the reverse of what the builder's parameter names suggest.
                list.add(MaintenanceListCardFragment.Companion.newInstance(categoryName, name, id, 1, isShowAnim));
                break;
            }
            case 49:
                list.add(ExpertListFragment.Companion.newInstance(isShowAnim));
                break;
            case 50: {
                Long tagId;
                if (arguments != null) {
                    // getLong returns 0 for a missing tag_id, so tagId is null only for a null
                    // Bundle, which never reaches this case.
                    tagId = arguments.getLong("tag_id");
                } else {
                    tagId = null;
                }

                // expertDetailBundle omits doctor_id when the id is null. A missing key is read
                // back as null here.
                Long doctorId = arguments != null && arguments.containsKey("doctor_id") ? Long.valueOf(arguments.getLong("doctor_id")) : null;
                if (tagId != null) {
                    // A null doctorId is passed on as null. The third argument is the constant -1.
                    list.add(ExpertDetailFragment.Companion.newInstance(doctorId, tagId.longValue(), -1));
                }
                break;
            }
            default:
                // Types with no case here, such as 9, 26, 37 and 38, or 0 when "f" is missing,
                // return an empty list.
                break;
        }
        return list;
    }

    /**
     * 判断当前 arguments 是否会创建多卡片
     *
     * @param arguments 由不同的 arguments 创建的卡片
     * @return 若创建多卡片，返回 true
     */
    public static boolean hasMultipleCards(Bundle arguments) {
        // Unlike createCards, a null Bundle does not throw: -1 falls to the default and gives
        // false.
        int type = arguments != null ? arguments.getInt("f") : -1;
        boolean result;
        switch (type) {
            case 13: {
                ArrayList<PoiJsonData.PoiItemData> data;
                if (arguments != null) {
                    data = arguments.getParcelableArrayList("key_obj");
                } else {
                    data = null;
                }

                if (data == null) {
                    data = new ArrayList<>();
                }

                // Mirrors case 13, where each item becomes a card. For example, two items give
                // true and one item gives false.
                result = data.size() > 1;
                break;
            }
            case 4: {
                HealthJsonData.SearchRecommendData data;
                if (arguments != null) {
                    data = (HealthJsonData.SearchRecommendData) arguments.getParcelable("key_obj");
                } else {
                    data = null;
                }

                if (data == null) {
                    result = false;
                } else {
                    // Counts the same four sections that case 4 turns into cards. For example,
                    // expert answers plus articles give count 2 and therefore true.
                    int count;
                    if (data.getExpertAnswerData() != null) {
                        count = 1;
                    } else {
                        count = 0;
                    }

                    if (data.getMethodSummaryData() != null) {
                        ++count;
                    }

                    if (data.getArticleData() != null) {
                        ++count;
                    }

                    if (data.getSummaryData() != null) {
                        ++count;
                    }

                    result = count > 1;
                }
                break;
            }
            case 36: {
                ArrayList<TVJsonData.TVProgramData> data;
                if (arguments != null) {
                    data = arguments.getParcelableArrayList("key_obj");
                } else {
                    data = null;
                }

                if (data == null) {
                    data = new ArrayList<>();
                }

                // Mirrors case 36, where each programme is its own card.
                result = data.size() > 1;
                break;
            }
            default: {
                result = false;
                break;
            }
        }
        // Every other type is reported as a single card, including types that can produce zero
        // cards.
        return result;
    }

    /**
     * 为不同的卡片转场进行数据预处理
     */
    public static void prepareCardTransition(CardContainerFragment cardContainerFragment, Bundle nextBundle) {
        // nextBundle is dereferenced directly, so it must be non-null. A missing "f" reads as 0
        // and takes the default branch.
        int nextType = nextBundle.getInt("f");
        Fragment currentFragment = cardContainerFragment.getCurrentFragment();
        // Defaults: show the card animation, allow the transition animation, no back button. The
        // cases below change only what applies to the next type.
        boolean isShowAnim = true;
        boolean animEnable = true;
        boolean backEnable = false;
        switch (nextType) {
            case 5:
                if (currentFragment != null) {
                    // Showing a translation over a translation turns off the card animation; any
                    // other current fragment keeps it on.
                    isShowAnim = !(currentFragment instanceof TranslateFragment);
                }
                break;
            case 6:
                if (currentFragment != null) {
                    // Same rule for jokes: a joke following a joke is shown without the card
                    // animation.
                    isShowAnim = !(currentFragment instanceof JokeFragment);
                }
                break;
            case 29:
                if (currentFragment instanceof SelectionFragment) {
                    Bundle currentArguments = currentFragment.getArguments();
                    // Only a SelectionFragment whose key_id is exactly 1310721 turns on the back
                    // button for the recipe card; other ids leave both flags at their defaults.
                    if ((currentArguments != null ? currentArguments.getInt("key_id") : 0) == 1310721) {
                        nextBundle.putBoolean("key_is_show_back", true);
                        backEnable = true;
                    }
                } else if (currentFragment instanceof CookingCardFragment) {
                    Bundle currentArguments = currentFragment.getArguments();
                    // Moving from one recipe to another keeps the previous card's back flag and
                    // turns off the transition animation.
                    nextBundle.putBoolean("key_is_show_back", currentArguments != null ? currentArguments.getBoolean("key_is_show_back") : false);
                    animEnable = false;
                }
                break;
            case 35:
                if (currentFragment instanceof NewsSelectionFragment) {
                    // Opening news from the news selection card turns on back, which case 35 in
                    // createCards passes to NewsFragment.
                    nextBundle.putBoolean("key_is_show_back", true);
                    backEnable = true;
                } else if (currentFragment instanceof NewsFragment) {
                    Bundle currentArguments = currentFragment.getArguments();
                    // News after news keeps the earlier back flag and turns off the transition
                    // animation, following the same pattern as recipes.
                    nextBundle.putBoolean("key_is_show_back", currentArguments != null ? currentArguments.getBoolean("key_is_show_back") : false);
                    animEnable = false;
                }
                break;
            case 37:
                // Type 37 after a route card turns on back. createCards has no case for 37 and
                // returns an empty list for it.
                if (currentFragment instanceof RouteFragment) {
                    nextBundle.putBoolean("key_is_show_back", true);
                    backEnable = true;
                }
                break;
            default:
                break;
        }
        // Written into nextBundle before showCard is called. createCards reads this key,
        // defaulting to true, when it creates the cards.
        nextBundle.putBoolean("key_is_show_card_anim", isShowAnim);
        // Passes the flags worked out above: animEnable is false only for recipe-to-recipe or
        // news-to-news, and backEnable is true only in the three cases that set key_is_show_back
        // to true.
        cardContainerFragment.showCard(nextBundle, animEnable, backEnable, isShowAnim);
    }

}
