/*
 * Runs the home screen's rolling feed. Feed rows are stored through Services.getFeedsService() and
 * keyed by an integer group type, while static in-memory lists decide which row is shown next.
 * pollNextFeed first returns anything waiting in pendingFeeds. Otherwise it purges expired groups
 * from the store, refills any empty queue, and takes a random entry from the next non-empty queue
 * in a fixed rotation. The save, add and consume methods rewrite groups in the store, adjust
 * pendingFeeds or the queues, and post a FeedsLoadEvent. dispatchFeedClick maps a clicked feed's
 * group type to an open method; most of these check VipAccessChecker, report stats event 100024
 * and open a screen or presenter page.
 */
package app.card.bundle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.entity.FeedsEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.healthnews.activity.HealthMsgItemActivity;
import com.ralnevex.main.function.health.healthnews.entity.HealthyMsgEntityWrapper;
import com.ralnevex.main.function.health.solarterms.activity.SolarTermsActivity;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.activity.OperateActivity;
import com.ralnevex.main.function.main.event.FeedsLoadEvent;
import com.ralnevex.main.function.main.service.AwardService;
import com.ralnevex.main.function.videoPlayer.activity.DetailPlayerActivity;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import kotlin.text.StringsKt;
import java.util.Map;
import java.util.Random;

import app.dao.Services;
import app.net.api.ApiRequests;
import app.assistant.bridge.AwardRequester;
import app.assistant.bridge.UserStatus;
import app.data.entity.ArticleEntity;
import app.data.entity.DailyExprAnswer;
import app.data.entity.DynamicAnswerEntity;
import app.data.entity.InfoEntry;
import app.main.card.presenter.MainCardPresenter;
import app.net.ResultCallback;
import app.stats.upload.StatsUploader;
import app.log.Logger;

/**
 * 信息流管理器
 */
public class FeedManager {

    /** 待播放信息流队列 */
    public static final LinkedList<FeedsEntity> pendingFeeds = new LinkedList<>();

    /**
     * Stored feeds loaded by queryValidFeeds with last argument 1. pollNextFeed refills it only
     * after it empties, and it comes first in the rotation (queueIndex 1).
     */
    public static final LinkedList<FeedsEntity> queueOne = new LinkedList<>();

    /**
     * Filled the same way with last argument 2, and taken when queueIndex is 2.
     */
    public static final LinkedList<FeedsEntity> queueTwo = new LinkedList<>();
    /**
     * Filled with last argument 0. It is taken for queueIndex 0 or any value outside 1 to 3, so it
     * comes last in each cycle.
     */
    public static final LinkedList<FeedsEntity> queueThree = new LinkedList<>();
    /**
     * Holds the three synthetic entries from buildDefaultFeeds. It is never filled from the store
     * and deleteFeeds does not touch it; it is taken at queueIndex 3.
     */
    public static final LinkedList<FeedsEntity> queueDefault = new LinkedList<>();
    /**
     * 轮询信息流队列的下标
     */
    public static int queueIndex = 1;

    /**
     * pollNextFeed writes this on every call: false when it returned the active-user prompt, true
     * otherwise. It starts true before the first poll.
     */
    public static boolean healthAvailable = true;

    /**
     * 判断是否可用
     *
     * @return true:可用false:不可用
     */
    public static boolean isHealthAvailable() {
        // Returns the flag from the most recent pollNextFeed call without checking the user again.
        return healthAvailable;
    }

    /**
     * 获取下一条信息流
     */
    public static FeedsEntity pollNextFeed() {
        // A user who is not active gets one synthetic prompt instead of real feeds. It has group
        // type 22, which dispatchFeedClick routes to openUserInformation. The prompt is built
        // fresh on each call and is never stored or queued.
        if (!UserStatus.isActiveUser()) {
            healthAvailable = false;
            FeedsEntity feedsEntity = new FeedsEntity();
            feedsEntity.setType(0);
            feedsEntity.setGroupType(22);
            feedsEntity.setTitle(MainApplication.Companion.getApplication().getString(R.string.improve_health_information_tip));
            return feedsEntity;
        }
        healthAvailable = true;
        FeedsEntity feedsEntity = null;
        // Pending feeds always win. An entry pushed by pushPendingFeed is returned before the
        // purge and rotation run, so those steps are skipped on that call.
        if (!pendingFeeds.isEmpty()) {
            feedsEntity = pendingFeeds.removeFirst();
        }

        if (feedsEntity != null) {
            return feedsEntity;
        }

        // The three timestamps set the purge windows below: the current time for hour-based
        // groups, and today's and tomorrow's midnight for day-based ones.
        long curTimeMills = TimeUtils.getCurTimeMills();
        long todayZero = TimeUtils.getTodayZero();
        long tomorrowZero = TimeUtils.getTomorrowZero();
        /*清除时间范围内的信息流*/
        loadGroup0InRange(curTimeMills, curTimeMills - 60 * 60 * 1000);
        loadGroup6InRange(curTimeMills, curTimeMills - 60 * 60 * 1000);
        loadGroups9And10InRange(curTimeMills, curTimeMills - 60 * 60 * 1000);
        // Groups 14 and 15 use a day window instead, bounded by tomorrow's and today's midnight.
        // The later bound comes first, as in the hour window.
        loadGroups14And15InRange(tomorrowZero, todayZero);

        // Group 16 has no time window; loadGroup16 purges all of it except during a few hours.
        loadGroup16();

        // Group 19 uses the same midnight-to-midnight bounds as groups 14 and 15.
        loadGroup19InRange(tomorrowZero, todayZero);


        // A stored queue is reloaded only when empty, so it drains fully before new rows appear.
        // All three use today's midnight and 8 and differ only in the last argument (1, 2, 0).
        // Rows added to the store while a queue still has items stay out until it drains or
        // clearAllQueues runs.
        if (queueOne.isEmpty()) {
            queueOne.addAll(Services.getFeedsService().queryValidFeeds(TimeUtils.getTodayZero(), 8, 1));
        }
        if (queueTwo.isEmpty()) {
            queueTwo.addAll(Services.getFeedsService().queryValidFeeds(TimeUtils.getTodayZero(), 8, 2));
        }
        if (queueThree.isEmpty()) {
            queueThree.addAll(Services.getFeedsService().queryValidFeeds(TimeUtils.getTodayZero(), 8, 0));
        }
        if (queueDefault.isEmpty()) {
            // queueDefault refills from the synthetic entries chosen by the user's character type,
            // read at refill time.
            List<FeedsEntity> feedsEntityList = buildDefaultFeeds();
            if (!feedsEntityList.isEmpty()) {
                queueDefault.addAll(feedsEntityList);
            }
        }


        // nextQueue returns null only when all four queues are empty; otherwise it returns a
        // non-empty queue and advances queueIndex.
        LinkedList<FeedsEntity> list = nextQueue();
        if (ListUtils.isEmpty(list)) {
            return null;
        }
        // A random position in [0, size) is removed, so entries leave a queue in no fixed order;
        // for size 3, nextInt yields 0, 1 or 2. A removed entry is gone from memory but stays in
        // the store until purged or consumed.
        return list.remove(new Random().nextInt(list.size()));
    }

    /**
     * 从待播放队列中移除
     *
     * @param feedsEntities 信息流
     */
    public static void removePendingFeeds(List<FeedsEntity> feedsEntities) {
        // removeAll matches with FeedsEntity.equals, so whether stored rows match pending objects
        // depends on that method. Entries not present are ignored.
        pendingFeeds.removeAll(feedsEntities);
    }

    /**
     * Deletes each feed from the store and from the three stored-feed queues; queueDefault and
     * pendingFeeds are left as they are. Null or empty input does nothing.
     * LinkedList.remove(Object) drops only the first equal occurrence in each queue.
     */
    public static void deleteFeeds(List<FeedsEntity> feedsEntities) {
        if (ListUtils.isEmpty(feedsEntities)) {
            return;
        }
        for (FeedsEntity feed : feedsEntities) {
            Services.getFeedsService().delete(feed);
            if (!queueOne.isEmpty()) {
                queueOne.remove(feed);
            }
            if (!queueTwo.isEmpty()) {
                queueTwo.remove(feed);
            }
            if (!queueThree.isEmpty()) {
                queueThree.remove(feed);
            }
        }
    }

    /**
     * Queries group 0 rows between the two bounds and deletes each one through deleteFeeds;
     * nothing is added to any queue. pollNextFeed passes the current time and one hour earlier.
     */
    public static void loadGroup0InRange(long from, long to) {
        List<FeedsEntity> group0Feeds = Services.getFeedsService().queryByGroupInRange(0, from, to);
        deleteFeeds(group0Feeds);
    }

    /**
     * Same query-and-delete for group 6, with the hour window from pollNextFeed.
     */
    public static void loadGroup6InRange(long from, long to) {
        List<FeedsEntity> group6Feeds = Services.getFeedsService().queryByGroupInRange(6, from, to);
        deleteFeeds(group6Feeds);
    }

    /**
     * Same purge for groups 9 and 10, run as two separate queries. An empty result for either is a
     * no-op.
     */
    public static void loadGroups9And10InRange(long from, long to) {
        List<FeedsEntity> group9Feeds = Services.getFeedsService().queryByGroupInRange(9, from, to);
        deleteFeeds(group9Feeds);
        List<FeedsEntity> group10Feeds = Services.getFeedsService().queryByGroupInRange(10, from, to);
        deleteFeeds(group10Feeds);
    }

    /**
     * Purges group 19 rows within the given bounds; pollNextFeed passes tomorrow's and today's
     * midnight.
     */
    public static void loadGroup19InRange(long from, long to) {
        List<FeedsEntity> group19Feeds = Services.getFeedsService().queryByGroupInRange(19, from, to);
        deleteFeeds(group19Feeds);
    }

    /**
     * Purges groups 14 and 15 within the given bounds, one query each, with the midnight bounds
     * from pollNextFeed.
     */
    public static void loadGroups14And15InRange(long from, long to) {
        List<FeedsEntity> group14Feeds = Services.getFeedsService().queryByGroupInRange(14, from, to);
        deleteFeeds(group14Feeds);
        List<FeedsEntity> group15Feeds = Services.getFeedsService().queryByGroupInRange(15, from, to);
        deleteFeeds(group15Feeds);
    }

    /**
     * Deletes every group 16 row, with no time bound, unless TimeUtils.getHour() is 6, 7, 11 or
     * 17. Example: at hour 8 the check fails and the group is deleted; at hour 11 the method
     * returns early and the rows survive the poll.
     */
    public static void loadGroup16() {
        int curHour = TimeUtils.getHour();
        if ((curHour >= 6 && curHour <= 7) || curHour == 11 || curHour == 17) {
            return;
        }
        List<FeedsEntity> group16Feeds = Services.getFeedsService().queryByGroup(16);
        deleteFeeds(group16Feeds);
    }

    /**
     * Builds nine type-0 entries with group types 23 to 31 and titles from string resources, then
     * returns three of them chosen by character type. Any value other than 1 to 4 gets the same
     * three as type 1 (groups 23, 24, 25). The entries carry no ids or times and are never
     * inserted into the store. Each call creates new objects.
     */
    public static List<FeedsEntity> buildDefaultFeeds() {
        List<FeedsEntity> default_feeds = new ArrayList<>();
        FeedsEntity course = new FeedsEntity();
        course.setType(0);
        course.setGroupType(23);
        course.setTitle(MainApplication.Companion.getApplication().getString(R.string.feeds_course));
        FeedsEntity sports = new FeedsEntity();
        sports.setType(0);
        sports.setGroupType(24);
        sports.setTitle(MainApplication.Companion.getApplication().getString(R.string.feeds_sports));
        FeedsEntity tiaoyang = new FeedsEntity();
        tiaoyang.setType(0);
        tiaoyang.setGroupType(25);
        tiaoyang.setTitle(MainApplication.Companion.getApplication().getString(R.string.feeds_tiaoyang));

        FeedsEntity physique = new FeedsEntity();
        physique.setType(0);
        physique.setGroupType(26);
        physique.setTitle(MainApplication.Companion.getApplication().getString(R.string.feeds_physique));
        FeedsEntity diet = new FeedsEntity();
        diet.setType(0);
        diet.setGroupType(27);
        diet.setTitle(MainApplication.Companion.getApplication().getString(R.string.feeds_diet));
        FeedsEntity rate = new FeedsEntity();
        rate.setType(0);
        rate.setGroupType(28);
        rate.setTitle(MainApplication.Companion.getApplication().getString(R.string.feeds_rate));
        FeedsEntity tentitu = new FeedsEntity();
        tentitu.setType(0);
        tentitu.setGroupType(29);
        tentitu.setTitle(MainApplication.Companion.getApplication().getString(R.string.feeds_rentitu));
        FeedsEntity video = new FeedsEntity();
        video.setType(0);
        video.setGroupType(31);
        video.setTitle(MainApplication.Companion.getApplication().getString(R.string.feeds_video));
        FeedsEntity zixun = new FeedsEntity();
        zixun.setType(0);
        zixun.setGroupType(30);
        zixun.setTitle(MainApplication.Companion.getApplication().getString(R.string.feeds_zixun));
        // The current user's character type is read on each call, so a change appears only after
        // queueDefault empties or clearGroup9Queue runs.
        int characterType = UserManager.INSTANCE.getUser().getCharacterType();
        switch (characterType) {
            case 1:
                default_feeds.add(course);
                default_feeds.add(sports);
                default_feeds.add(tiaoyang);
                break;
            case 2:
                default_feeds.add(tiaoyang);
                default_feeds.add(physique);
                default_feeds.add(diet);
                break;
            case 3:
                default_feeds.add(rate);
                default_feeds.add(tentitu);
                default_feeds.add(physique);
                break;
            case 4:
                default_feeds.add(video);
                default_feeds.add(sports);
                default_feeds.add(zixun);
                break;
            default:
                default_feeds.add(course);
                default_feeds.add(sports);
                default_feeds.add(tiaoyang);
                break;
        }
        return default_feeds;
    }

    /**
     * 轮流取下一个非空队列，全部为空时返回null
     */
    public static LinkedList<FeedsEntity> nextQueue() {
        // This returns early only when every queue is empty. That guarantees the loop below finds
        // a non-empty queue and ends.
        if (queueOne.isEmpty()) {
            if (queueTwo.isEmpty()) {
                if (queueThree.isEmpty()) {
                    if (queueDefault.isEmpty()) {
                        return null;
                    }
                }
            }
        }

        LinkedList<FeedsEntity> queue;
        do {
            // Rotation order is queueOne (1), queueTwo (2), queueDefault (3), then queueThree (0
            // or any other value). Example: with index 1, queueOne empty and queueTwo filled, pass
            // one takes queueOne and sets 2, and pass two takes queueTwo, sets 3 and returns it.
            // The next call starts at queueDefault.
            switch (queueIndex) {
                case 1:
                    queue = queueOne;
                    break;
                case 2:
                    queue = queueTwo;
                    break;
                case 3:
                    queue = queueDefault;
                    break;
                default:
                    queue = queueThree;
                    break;
            }

            queueIndex++;
            // Wrapping at 4 keeps the index in 0..3. An out-of-range value, say 5, lands on
            // queueThree once, becomes 6, wraps to 0 and rejoins the cycle.
            queueIndex = queueIndex >= 4 ? 0 : queueIndex;
        } while (ListUtils.isEmpty(queue));

        return queue;
    }

    /**
     * 添加继续专业体质测试的信息流
     *
     * @param progress 测试进度
     */
    public static void addContinuePhysiqueTestFeed(int progress) {
        // String.format fills the resource's placeholder with progress; the resulting text is what
        // identifies an unchanged progress below.
        String title = String.format(MainApplication.Companion.getApplication().getString(R.string.feed_continue_professional_physique_test), progress);
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(21);
        if (!ListUtils.isEmpty(feedsEntities)) {
            // Only the first stored row is compared. Example: progress 40 called twice leaves one
            // row and posts one event; a later call with 60 deletes all group 21 rows and inserts
            // a new one.
            if (title.equals(feedsEntities.get(0).getTitle())) {
                return;
            }
            Services.getFeedsService().deleteByGroup(21);
        }
        FeedsEntity feedsEntity = new FeedsEntity();
        feedsEntity.setGroupType(21);
        long curTimeMills = TimeUtils.getCurTimeMills();
        // Add time and item time take the same timestamp.
        feedsEntity.setAddTime(curTimeMills);
        feedsEntity.setItemTime(curTimeMills);
        feedsEntity.setType(0);
        feedsEntity.setTitle(title);
        feedsEntity.setMessageType(0);
        Services.getFeedsService().insert(feedsEntity);
        // Pushing makes the new row the next result of pollNextFeed regardless of the queues. It
        // also replaces any pending entry of the same group and type.
        pushPendingFeed(feedsEntity);
        EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
    }

    /**
     * 保存服务器返回动态问答
     *
     * @param list 数据
     */
    public static void saveDynamicAnswerFeeds(List<DynamicAnswerEntity> list) {
        // Groups 2 and 4 are deleted before the null check. A null or empty list therefore still
        // clears them, but then returns without clearing queues or posting an event.
        Services.getFeedsService().deleteByGroup(2);
        Services.getFeedsService().deleteByGroup(4);
        if (ListUtils.isEmpty(list)) {
            return;
        }
        for (DynamicAnswerEntity item : list) {
            // Each answer becomes one group 4 row with messageType 1. Its type is copied, and on
            // click type 3 opens a tag instead of a video.
            FeedsEntity feedsEntity = new FeedsEntity();
            feedsEntity.setGroupType(4);
            feedsEntity.setType(item.getType());
            feedsEntity.setDescribe(item.getAnsDesc());
            feedsEntity.setAnsrId(item.getAnswerId());
            feedsEntity.setTagId(item.getTagId());
            feedsEntity.setTitle(item.getTitle());
            feedsEntity.setVideoUrl(item.getVideoUrl());
            feedsEntity.setDoctorHeader(item.getHeadUrl());
            feedsEntity.setDoctorName(item.getDoctorName());
            feedsEntity.setAddTime(TimeUtils.getCurTimeMills());
            feedsEntity.setLitimg(item.getLitimg());
            feedsEntity.setMessageType(1);
            Services.getFeedsService().insert(feedsEntity);
        }
        // Clearing every in-memory queue makes the next pollNextFeed rebuild all four, dropping
        // queued copies of the deleted rows; pendingFeeds keeps its entries.
        clearAllQueues();
        EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
    }

    /**
     * 添加首次专业体质测试的信息流，已存在时不重复添加
     */
    public static void addFirstPhysiqueTestFeed() {
        // Any existing group 20 row blocks a new one, so this feed exists at most once until
        // consumeGroup20 deletes it.
        if (!ListUtils.isEmpty(Services.getFeedsService().queryByGroup(20))) {
            return;
        }
        FeedsEntity feedsEntity = new FeedsEntity();
        feedsEntity.setGroupType(20);
        long curTimeMills = TimeUtils.getCurTimeMills();
        feedsEntity.setAddTime(curTimeMills);
        feedsEntity.setItemTime(curTimeMills);
        feedsEntity.setType(0);
        feedsEntity.setTitle(MainApplication.Companion.getApplication().getString(R.string.feed_frist_professional_physique_test));
        feedsEntity.setMessageType(0);
        Services.getFeedsService().insert(feedsEntity);
        pushPendingFeed(feedsEntity);
        // Posts the NONE action instead of the ACTION_RELOAD_ACTIVITY action that
        // addContinuePhysiqueTestFeed posts.
        EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getNONE()));
    }

    /**
     * 保存服务器返回信息流
     *
     * @param list 数据
     */
    public static void saveGroup6Feeds(List<ArticleEntity> list) {
        // Groups 6 and 2 are cleared first, even for a null or empty list, which then returns
        // without an event.
        Services.getFeedsService().deleteByGroup(6);
        Services.getFeedsService().deleteByGroup(2);
        if (list == null || list.isEmpty()) {
            return;
        }
        for (ArticleEntity item : list) {
            FeedsEntity feedsEntity = new FeedsEntity();
            feedsEntity.setGroupType(6);
            feedsEntity.setImg(item.getImageUrl());
            feedsEntity.setInfoId(item.getInfoId());
            feedsEntity.setLikeNum(item.getLikeNum());
            feedsEntity.setUrl(item.getLocationUrl());
            feedsEntity.setPublishDate(item.getPublishDate());
            feedsEntity.setTagId(item.getTagId());
            feedsEntity.setTagName(item.getTagName());
            feedsEntity.setTitle(item.getTitle());
            feedsEntity.setType(0);
            // messageType 2 matches the rows saveInfoFeeds writes for group 9; like count and
            // publish date are copied as ArticleEntity supplies them.
            feedsEntity.setMessageType(2);
            feedsEntity.setAddTime(TimeUtils.getCurTimeMills());
            Services.getFeedsService().insert(feedsEntity);
        }
        // Saving articles removes all stored group 0 rows and posts a reload if any existed.
        // Another reload follows on the next line in every case, so one or two events go out.
        consumeGroup0();
        EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
    }

    /**
     * 保存服务器返回信息流
     *
     * @param infoList   健康资讯数据
     * @param answerList 动态问答数据
     */
    public static void saveInfoFeeds(List<InfoEntry> infoList, List<DailyExprAnswer> answerList) {
        // Groups 9, 10 and 2 are cleared unconditionally, before either list is checked.
        Services.getFeedsService().deleteByGroup(9);
        Services.getFeedsService().deleteByGroup(10);
        Services.getFeedsService().deleteByGroup(2);
        boolean hasData = false;
        if (!ListUtils.isEmpty(infoList)) {
            for (InfoEntry item : infoList) {
                // Null items are skipped one by one without affecting the rest of the list.
                if (item != null) {
                    FeedsEntity feedsEntity = new FeedsEntity();
                    feedsEntity.setGroupType(9);
                    feedsEntity.setImg(item.getImg());
                    feedsEntity.setInfoId(item.getInfoId());
                    // likeNum is stored as text: a value of 12 becomes "12", and null stays null.
                    feedsEntity.setLikeNum(item.getLikeNum() == null ? null : String.valueOf(item.getLikeNum()));
                    feedsEntity.setUrl(item.getUrl());
                    // publishDate arrives as a string and is parsed with Kotlin's toLongOrNull, so
                    // a non-numeric value stores null instead of throwing.
                    feedsEntity.setPublishDate(item.getPublishDate() == null ? null : StringsKt.toLongOrNull(item.getPublishDate()));
                    feedsEntity.setTagId(item.getTagId());
                    feedsEntity.setTagName(item.getTagName());
                    feedsEntity.setTitle(item.getTitle());
                    feedsEntity.setType(0);
                    feedsEntity.setMessageType(2);
                    feedsEntity.setAddTime(TimeUtils.getCurTimeMills());
                    Services.getFeedsService().insert(feedsEntity);
                }
            }
            // hasData turns true for any non-empty list, even one whose items are all null and
            // inserted nothing.
            hasData = true;
        }
        if (!ListUtils.isEmpty(answerList)) {
            for (DailyExprAnswer item : answerList) {
                if (item != null) {
                    FeedsEntity feedsEntity = new FeedsEntity();
                    feedsEntity.setGroupType(10);
                    feedsEntity.setType(item.getType());
                    feedsEntity.setDescribe(item.getAnsDesc());
                    feedsEntity.setAnsrId(item.getAnswerId());
                    feedsEntity.setTagId(item.getTagId());
                    feedsEntity.setTitle(item.getTitle());
                    feedsEntity.setDoctorName(item.getDoctorName());
                    feedsEntity.setDoctorHeader(item.getHeadUrl());
                    feedsEntity.setVideoUrl(item.getVideoUrl());
                    feedsEntity.setAddTime(TimeUtils.getCurTimeMills());
                    feedsEntity.setLitimg(item.getLitimg());
                    feedsEntity.setMessageType(1);
                    Services.getFeedsService().insert(feedsEntity);
                }
            }
            hasData = true;
        }
        // When both lists are null or empty, the groups are still cleared above, but group 0 is
        // kept and no event is posted.
        if (hasData) {
            consumeGroup0();
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * 点击信息流：打开运营活动
     *
     * @param context 上下文
     * @param feed    feed
     */
    public static void openOperateUrl(Context context, FeedsEntity feed) {
        // Nothing happens for an empty or null url, or when the factory returns no intent; this
        // handler reports no stats.
        if (!TextUtils.isEmpty(feed.getUrl())) {
            Intent intent = OperateActivity.FACTORY.createIntent(context, feed.getUrl(), true, null);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 点击消息：打开个人信息
     *
     * @param context 上下文
     */
    public static void openUserInformation(Context context) {
        // Every click handler sends stats as event 100024 with a type string naming the entry
        // point; this one uses "8".
        Map<String, Object> map = new HashMap<>();
        map.put("type", "8");
        StatsUploader.reportWithExtra(100024, map);
        context.startActivity(UserInformationActivity.Launcher.createIntent(context, 0));
    }

    /**
     * 添加心率自测结果信息流并上传结果
     *
     * @param heartRate      心率
     * @param bloodViscosity 血液粘度
     * @param bloodOxygen    血氧
     */
    public static void addHeartRateResultFeed(String heartRate, String bloodViscosity, String bloodOxygen) {
        // Records the current date, formatted with TimeUtils.EN_YYYY_MM_DD_SDF, as the last
        // heart-rate test time.
        SPUtils.putString("sp_last_heart_rate_time", TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()));
        // Groups 12 to 15 are consumed first, removing them from pendingFeeds and the store, so
        // only the new group 14 row remains. Each consume that finds rows also posts a reload.
        consumeGroup12();
        consumeGroup13();
        consumeGroup14();
        consumeGroup15();
        FeedsEntity feedsEntity = new FeedsEntity();
        feedsEntity.setGroupType(14);
        long curTimeMills = TimeUtils.getCurTimeMills();
        feedsEntity.setAddTime(curTimeMills);
        feedsEntity.setItemTime(curTimeMills);
        feedsEntity.setHeartRate(heartRate);
        feedsEntity.setBloodOxygen(bloodOxygen);
        feedsEntity.setBloodViscosity(bloodViscosity);
        // The title shows heartRate as the raw string passed in.
        feedsEntity.setTitle(String.format(MainApplication.Companion.getApplication().getString(R.string.feed_heart_rate_result), heartRate));
        feedsEntity.setType(0);
        feedsEntity.setMessageType(0);
        Services.getFeedsService().insert(feedsEntity);
        pushPendingFeed(feedsEntity);
        // The upload that follows calls Double.valueOf on each string. That throws for null or
        // non-numeric text, after the feed has already been stored, pushed and announced.
        EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getNONE()));
        /*上传心率测量结果*/
        uploadHeartRateResult(Double.valueOf(heartRate), Double.valueOf(bloodViscosity), Double.valueOf(bloodOxygen));
    }

    /**
     * 去除同类型的重复信息流后放到待播放队列首位
     *
     * @param feedsEntity 数据
     */
    public static void pushPendingFeed(FeedsEntity feedsEntity) {
        // The loop runs over a copy because removing from pendingFeeds while iterating it directly
        // would throw ConcurrentModificationException.
        LinkedList<FeedsEntity> copyFeeds = new LinkedList<>(pendingFeeds);
        if (!copyFeeds.isEmpty()) {
            for (FeedsEntity feed : copyFeeds) {
                // An entry is replaced only when both group type and type are equal by equals. An
                // entry matching only one of them stays.
                if (feed.getGroupType().equals(feedsEntity.getGroupType())) {
                    if (feed.getType().equals(feedsEntity.getType())) {
                        pendingFeeds.remove(feed);
                    }
                }
            }
        }
        // add(0, …) puts the new feed first, so removeFirst in pollNextFeed returns it next; the
        // latest push always goes ahead of older ones.
        pendingFeeds.add(0, feedsEntity);
    }

    /**
     * 点击信息流：健康自测-专业体质
     *
     * @param context 上下文
     * @param feedsEntity    信息流
     */
    public static void openPhysiqueTestProgress(Context context, FeedsEntity feedsEntity) {
        // Feature 7 gates the click; when it is locked, the method returns before any stats are
        // sent.
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(7)) {
            return;
        }
        // Any stored value for the progress key opens card 28. A missing key returns the null
        // default and opens card 27.
        String physiqueTestProgressCache = SPUtils.getString("huofar_physique_test_progress_cache", null);
        Map<String, Object> map = new HashMap<>();
        map.put("type", "7");
        // Stats are reported before the context check, so a context that is not MainActivity
        // reports a click but opens nothing.
        StatsUploader.reportWithExtra(100024, map);
        if (physiqueTestProgressCache != null) {
            if (context instanceof MainActivity) {
                Bundle typedBundle = CardArguments.INSTANCE.typedBundle(28);
                ((MainActivity) context).showCardFragment(typedBundle, true);
            }
        } else {
            if (context instanceof MainActivity) {
                Bundle typedBundle = CardArguments.INSTANCE.typedBundle(27);
                ((MainActivity) context).showCardFragment(typedBundle, true);
            }
        }
    }

    /**
     * 点击消息：消息详情（带链接）
     *
     * @param context 上下文
     * @param feedsEntity    数据
     */
    public static void openHealthNewsWithUrl(Context context, FeedsEntity feedsEntity) {
        // Feature 3 gates this path; an empty url then returns before stats, award or navigation.
        if (VipAccessChecker.INSTANCE.isFeatureUnlocked(3)) {
            if (TextUtils.isEmpty(feedsEntity.getUrl())) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("type", "2");
            // String.valueOf turns a null id into the text "null" rather than failing.
            map.put("infoId", String.valueOf(feedsEntity.getInfoId()));
            StatsUploader.reportWithExtra(100024, map);
            // The wrapper carries title, tag, id, image, url and publish date.
            // openHealthNewsDetail and openHealthNewsWithoutStat build the same wrapper.
            HealthyMsgEntityWrapper healthyMsgEntityWrapper = new HealthyMsgEntityWrapper();
            healthyMsgEntityWrapper.setTitle(feedsEntity.getTitle());
            healthyMsgEntityWrapper.setTagId(feedsEntity.getTagId());
            healthyMsgEntityWrapper.setInfoId(feedsEntity.getInfoId());
            healthyMsgEntityWrapper.setImg(feedsEntity.getImg());
            healthyMsgEntityWrapper.setUrl(feedsEntity.getUrl());
            healthyMsgEntityWrapper.setPublishDate(feedsEntity.getPublishDate());
            context.startActivity(HealthMsgItemActivity.IntentFactory.createWrapperIntent(context, healthyMsgEntityWrapper));
            // Award 2 is requested after the activity starts. Only this method and
            // openHealthNewsDetail request it.
            AwardRequester.INSTANCE.requestAward(2);
        }
    }


    /**
     * 点击推送：打开问答视频或学习项目
     *
     * @param context      上下文
     * @param presenter    presenter
     * @param dynamicFeeds 数据
     */
    public static void openDoctorVideoOrTag(Context context, MainCardPresenter presenter, FeedsEntity dynamicFeeds) {
        // Feature 4 gates both branches. Type 3 opens a tag through the presenter; any other type,
        // including null, plays a video.
        if (VipAccessChecker.INSTANCE.isFeatureUnlocked(4)) {
            if (dynamicFeeds.getType() != null && dynamicFeeds.getType().intValue() == 3) {
                if (dynamicFeeds.getTagId() == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("type", "2");
                map.put("tagId", String.valueOf(dynamicFeeds.getTagId()));
                StatsUploader.reportWithExtra(100024, map);
                presenter.openTag(null, dynamicFeeds.getTagId().intValue());
                AwardRequester.INSTANCE.requestAward(3);
            } else {
                // The video path needs an answer id; without one, nothing is reported or opened.
                if (dynamicFeeds.getAnsrId() == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("type", "2");
                map.put("videoId", String.valueOf(dynamicFeeds.getAnsrId() == null ? -1 : dynamicFeeds.getAnsrId().intValue()));
                StatsUploader.reportWithExtra(100024, map);
                // The player gets the answer id as a long built from intValue, and the tag id or
                // -1 when the tag is absent.
                long id = dynamicFeeds.getAnsrId() == null ? -1L : dynamicFeeds.getAnsrId().intValue();
                context.startActivity(DetailPlayerActivity.Companion.createIntentFromParts(
                        context,
                        dynamicFeeds.getVideoUrl(),
                        dynamicFeeds.getTitle(),
                        dynamicFeeds.getLitimg(),
                        id,
                        0,
                        0L,
                        dynamicFeeds.getDoctorHeader(),
                        dynamicFeeds.getDoctorName(),
                        null,
                        dynamicFeeds.getTagId() != null ? dynamicFeeds.getTagId().intValue() : -1L));
                // Award 3 is requested on both the tag branch and the video branch.
                AwardRequester.INSTANCE.requestAward(3);
            }

        }
    }

    /**
     * 点击信息流：跳转消息详情
     *
     * @param context 上下文
     * @param feedsEntity    feed
     */
    public static void openHealthNewsDetail(Context context, FeedsEntity feedsEntity) {
        // Works like openHealthNewsWithUrl, except that it reports type "0" and does not require a
        // url.
        if (VipAccessChecker.INSTANCE.isFeatureUnlocked(3)) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "0");
            map.put("infoId", String.valueOf(feedsEntity.getInfoId()));
            StatsUploader.reportWithExtra(100024, map);
            HealthyMsgEntityWrapper healthyMsgEntityWrapper = new HealthyMsgEntityWrapper();
            healthyMsgEntityWrapper.setTitle(feedsEntity.getTitle());
            healthyMsgEntityWrapper.setTagId(feedsEntity.getTagId());
            healthyMsgEntityWrapper.setInfoId(feedsEntity.getInfoId());
            healthyMsgEntityWrapper.setImg(feedsEntity.getImg());
            healthyMsgEntityWrapper.setUrl(feedsEntity.getUrl());
            healthyMsgEntityWrapper.setPublishDate(feedsEntity.getPublishDate());
            context.startActivity(HealthMsgItemActivity.IntentFactory.createWrapperIntent(context, healthyMsgEntityWrapper));
            AwardRequester.INSTANCE.requestAward(2);
        }
    }

    /**
     * 点击信息流：跳转消息详情（不请求奖励）
     *
     * @param context 上下文
     * @param feedsEntity    数据
     */
    public static void openHealthNewsWithoutStat(Context context, FeedsEntity feedsEntity) {
        // Reports type "5" and opens the same detail screen, but requests no award.
        if (VipAccessChecker.INSTANCE.isFeatureUnlocked(3)) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "5");
            map.put("infoId", String.valueOf(feedsEntity.getInfoId()));
            StatsUploader.reportWithExtra(100024, map);
            HealthyMsgEntityWrapper healthyMsgEntityWrapper = new HealthyMsgEntityWrapper();
            healthyMsgEntityWrapper.setTitle(feedsEntity.getTitle());
            healthyMsgEntityWrapper.setTagId(feedsEntity.getTagId());
            healthyMsgEntityWrapper.setInfoId(feedsEntity.getInfoId());
            healthyMsgEntityWrapper.setImg(feedsEntity.getImg());
            healthyMsgEntityWrapper.setUrl(feedsEntity.getUrl());
            healthyMsgEntityWrapper.setPublishDate(feedsEntity.getPublishDate());
            context.startActivity(HealthMsgItemActivity.IntentFactory.createWrapperIntent(context, healthyMsgEntityWrapper));
        }
    }

    /**
     * 点击信息流：跳转节气详情
     *
     * @param activity 实例
     * @param feedsEntity 数据
     */
    public static void openSolarTermNews(Activity activity, FeedsEntity feedsEntity) {
        // An invalid type returns before navigation; no feature gate or stats apply here. infoId
        // and type are unboxed with longValue and intValue, so a null in either throws
        // NullPointerException.
        if (!SolarTermsActivity.SolarTermNewsType.isValidType(feedsEntity.getType())) {
            return;
        }
        activity.startActivity(SolarTermsActivity.createIntent(activity,
                feedsEntity.getInfoId().longValue(),
                feedsEntity.getType().intValue(),
                feedsEntity.getUrl(),
                1,
                "", 0L));
    }


    /**
     * 点击信息流：跳转日常验证结果页面
     *
     * @param context 上下文
     * @param feedsEntity    数据
     */
    public static void openHeartRateResult(Context context, FeedsEntity feedsEntity) {
        // Requires feature 1 and a stored heart rate; without either, nothing is reported or
        // shown.
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(1)) {
            return;
        }
        if (feedsEntity.getHeartRate() == null) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "4");
        StatsUploader.reportWithExtra(100024, map);
        // Only MainActivity can show the result card; any other context reports the click and
        // stops.
        if (context instanceof MainActivity) {
            Bundle healthCheckResultBundle = CardArguments.INSTANCE.healthCheckBundle(feedsEntity.getHeartRate(), feedsEntity.getBloodOxygen(), feedsEntity.getBloodViscosity());
            ((MainActivity) context).showCardFragment(healthCheckResultBundle, true);
        }
    }

    /**
     * 点击推送：打开问答视频或学习项目
     *
     * @param context      上下文
     * @param presenter    父presenter
     * @param dynamicFeeds 动态数据
     */
    public static void openVideoOrTag(Context context, MainCardPresenter presenter, FeedsEntity dynamicFeeds) {
        // Same routing as openDoctorVideoOrTag, but it reports type "1". The type is compared with
        // != 3 by unboxing, so it must be non-null here.
        if (VipAccessChecker.INSTANCE.isFeatureUnlocked(4)) {
            if (dynamicFeeds.getType() != 3) {/*视频*/
                if (dynamicFeeds.getAnsrId() == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("type", "1");
                // videoId is reported as the text of the stored answer id, not its intValue as in
                // openDoctorVideoOrTag.
                map.put("videoId", String.valueOf(dynamicFeeds.getAnsrId()));
                StatsUploader.reportWithExtra(100024, map);

                context.startActivity(DetailPlayerActivity.Companion.createIntentFromParts(
                        context,
                        dynamicFeeds.getVideoUrl(),
                        dynamicFeeds.getTitle(),
                        dynamicFeeds.getLitimg(),
                        dynamicFeeds.getAnsrId().intValue(),
                        0,
                        0L,
                        dynamicFeeds.getDoctorHeader(),
                        dynamicFeeds.getDoctorName(),
                        null,
                        dynamicFeeds.getTagId() != null ? dynamicFeeds.getTagId().intValue() : -1L));
                AwardRequester.INSTANCE.requestAward(3);
            } else {
                if (dynamicFeeds.getTagId() == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("type", "1");
                map.put("tagId", String.valueOf(dynamicFeeds.getTagId()));
                StatsUploader.reportWithExtra(100024, map);
                presenter.openTag(null, dynamicFeeds.getTagId().intValue());
                AwardRequester.INSTANCE.requestAward(3);
            }
        }
    }

    /**
     * 点击信息流：今日推荐
     *
     * @param context 上下文
     */
    public static void openMainRecommendation(Context context) {
        // Feature 1 gates this. Both the stats and typed bundle 1 are limited to MainActivity
        // contexts.
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(1)) {
            return;
        }
        if (context instanceof MainActivity) {
            Map<String, Object> map = new HashMap<>();
            map.put("type", "3");
            StatsUploader.reportWithExtra(100024, map);
            ((MainActivity) context).showCardFragment(CardArguments.INSTANCE.typedBundle(1), true);
        }
    }

    /**
     * 点击信息流：调养
     */
    public static void openFeatureType9(MainCardPresenter presenter) {
        // Feature 22 gates the conditioning page; stats use type "9" before the presenter opens
        // it.
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(22)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "9");
        StatsUploader.reportWithExtra(100024, map);
        presenter.openConditioning();
    }

    /**
     * 点击信息流：饮食
     */
    public static void openFeatureType10(MainCardPresenter presenter) {
        // Feature 23 gates the diet page; stats use type "10".
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(23)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "10");
        StatsUploader.reportWithExtra(100024, map);
        presenter.openDiet();
    }

    /**
     * 点击信息流：课程
     */
    public static void openFeatureType11(MainCardPresenter presenter) {
        // Feature 2 gates the course page; stats use type "11", and openCourse receives an empty
        // string.
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(2)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "11");
        StatsUploader.reportWithExtra(100024, map);
        presenter.openCourse("");
    }

    /**
     * 点击信息流：人体图
     */
    public static void openFeatureType13(MainCardPresenter presenter) {
        // Feature 6 gates the body chart; stats use type "13".
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(6)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "13");
        StatsUploader.reportWithExtra(100024, map);
        presenter.openBodyChart();
    }

    /**
     * 点击信息流：视频
     */
    public static void openFeatureType14(MainCardPresenter presenter) {
        // Feature 4 gates the video list; stats use type "14".
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(4)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "14");
        StatsUploader.reportWithExtra(100024, map);
        presenter.openVideos();
    }

    /**
     * 点击信息流：资讯
     */
    public static void openFeatureType15(MainCardPresenter presenter) {
        // Feature 3 gates the news list; stats use type "15".
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(3)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "15");
        StatsUploader.reportWithExtra(100024, map);
        presenter.openNews();
    }

    /**
     * 点击信息流：各板块综合页面
     *
     * @param activity 上下文
     */
    public static void openFeatureTab19(Context activity, FeedsEntity feedsEntity) {
        // Feature 15 gates this; stats use type "12" for any context, and typed bundle 19 opens
        // only from MainActivity.
        if (!VipAccessChecker.INSTANCE.isFeatureUnlocked(15)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("type", "12");
        StatsUploader.reportWithExtra(100024, map);
        if (activity instanceof MainActivity) {
            Bundle typedBundle = CardArguments.INSTANCE.typedBundle(19);
            ((MainActivity) activity).showCardFragment(typedBundle, true);
        }
    }

    /**
     * 按信息流分组分发点击
     *
     * @param presenter 父presenter
     * @param activity  activity
     * @param feedsEntity   信息流
     */
    public static void dispatchFeedClick(MainCardPresenter presenter, Activity activity, FeedsEntity feedsEntity) {
        // The switch unboxes getGroupType(). Several groups share handlers: 12, 13 and 28 open the
        // recommendation; 20, 21 and 26 the physique test; 16 and 27 diet; 17 and 25 conditioning;
        // 19 and 24 the combined page. A group with no case, such as 0, 2 or 18, does nothing on
        // click.
        switch (feedsEntity.getGroupType()) {
            case 4:
                openVideoOrTag(activity, presenter, feedsEntity);
                break;
            case 6:
                openHealthNewsDetail(activity, feedsEntity);
                break;
            case 7:/*节气*/
                openSolarTermNews(activity, feedsEntity);
                break;
            case 8: /*运营活动*/
                openOperateUrl(activity, feedsEntity);
                break;
            case 9:
                openHealthNewsWithUrl(activity, feedsEntity);
                break;
            case 10:
                openDoctorVideoOrTag(activity, presenter, feedsEntity);
                break;
            case 12:
            case 13:
                openMainRecommendation(activity);
                break;
            case 14:  /*心率自测结果*/
                openHeartRateResult(activity, feedsEntity);
                break;
            case 15:
                openHealthNewsWithoutStat(activity, feedsEntity);
                break;
            case 16:
                openFeatureType10(presenter);
                break;
            case 17:
                openFeatureType9(presenter);
                break;
            case 19:
                openFeatureTab19(activity, feedsEntity);
                break;
            case 20:
                openPhysiqueTestProgress(activity, feedsEntity);
                break;
            case 21:
                openPhysiqueTestProgress(activity, feedsEntity);
                break;
            case 22: /*完善身体数据*/
                openUserInformation(activity);
                break;
            case 23:
                openFeatureType11(presenter);
                break;
            case 24:
                openFeatureTab19(activity, feedsEntity);
                break;
            case 25:
                openFeatureType9(presenter);
                break;
            case 26:
                openPhysiqueTestProgress(activity, feedsEntity);
                break;
            case 27:
                openFeatureType10(presenter);
                break;
            case 28:
                openMainRecommendation(activity);
                break;
            case 29:
                openFeatureType13(presenter);
                break;
            case 30:
                openFeatureType15(presenter);
                break;
            case 31:
                openFeatureType14(presenter);
                break;
            default:
                break;
        }
    }

    /**
     * 清空默认信息流队列
     */
    public static void clearGroup9Queue() {
        // Only queueDefault is emptied, so the next poll rebuilds it with the current character
        // type. The stored queues and pendingFeeds keep their entries.
        queueDefault.clear();
        EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
    }

    /**
     * 删除节气信息流
     *
     * @param itemId    信息Id
     */
    public static void dismissGroup7(long itemId) {
        // Deletes the group 7 row with this id from the store only; copies already in a queue or
        // in pendingFeeds stay until taken.
        Services.getFeedsService().deleteByGroupAndId(7, itemId);
        EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
    }

    /**
     * 清除所有待推送队列信息流
     */
    public static void clearAllQueues() {
        // pendingFeeds is kept. Because all four queues are now empty, the next pollNextFeed
        // reloads each one.
        queueOne.clear();
        queueTwo.clear();
        queueThree.clear();
        queueDefault.clear();
    }

    /**
     * Removes all group 15 rows from pendingFeeds and the store, then posts a reload. When the
     * group is empty, nothing changes and no event is posted.
     */
    public static void consumeGroup15() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(15);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(15);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Same consume steps for group 21. Besides deleting stored rows, this also drops the progress
     * feed from pendingFeeds.
     */
    public static void consumeGroup21() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(21);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(21);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Same consume steps for group 18.
     */
    public static void consumeGroup18() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(18);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(18);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Same consume steps for group 14. addHeartRateResultFeed calls it before inserting a new
     * result row.
     */
    public static void consumeGroup14() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(14);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(14);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Same consume steps for group 20. Once the rows are deleted, addFirstPhysiqueTestFeed can add
     * its feed again.
     */
    public static void consumeGroup20() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(20);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(20);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Same consume steps for group 19.
     */
    public static void consumeGroup19() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(19);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(19);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Same consume steps for group 16.
     */
    public static void consumeGroup16() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(16);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(16);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Same consume steps for group 17.
     */
    public static void consumeGroup17() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(17);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(17);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Same consume steps for group 13; addHeartRateResultFeed runs it.
     */
    public static void consumeGroup13() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(13);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(13);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Same consume steps for group 12; addHeartRateResultFeed runs it first.
     */
    public static void consumeGroup12() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(12);
        if (!ListUtils.isEmpty(feedsEntities)) {
            removePendingFeeds(feedsEntities);
            Services.getFeedsService().deleteByGroup(12);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Group 9 rows are deleted when present, and only then is a reload posted. If group 10 has no
     * rows, group 9 is deleted again, which raises no event. pendingFeeds and the queues are not
     * touched.
     */
    public static void consumeGroup9() {
        boolean needReload = false;
        if (!ListUtils.isEmpty(Services.getFeedsService().queryByGroup(9))) {
            Services.getFeedsService().deleteByGroup(9);
            needReload = true;
        }
        if (ListUtils.isEmpty(Services.getFeedsService().queryByGroup(10))) {
            Services.getFeedsService().deleteByGroup(9);
        }
        if (needReload) {
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * Group 0 rows are deleted from the store but not removed from pendingFeeds, unlike the other
     * consume methods. The reload fires only when rows existed.
     */
    public static void consumeGroup0() {
        List<FeedsEntity> feedsEntities = Services.getFeedsService().queryByGroup(0);
        if (!ListUtils.isEmpty(feedsEntities)) {
            Services.getFeedsService().deleteByGroup(0);
            EventBusUtils.postAsync(new FeedsLoadEvent(FeedsLoadEvent.Companion.getACTION_RELOAD_ACTIVITY()));
        }
    }

    /**
     * 上传心率测量数据，网络不可用时只记录日志
     */
    public static void uploadHeartRateResult(double heartRate, double bloodViscosity, double bloodOxygen) {

        // Non-members and an unavailable network both skip the upload with the same log line;
        // there is no retry.
        if (!UserStatus.isMember() || !NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            Logger.log("心率自测结果推荐接口：网络不可用");
            return;
        }
        ApiRequests.queryHeartRateDynamic(heartRate, bloodOxygen, bloodViscosity, new ResultCallback<BaseEntity<Object>>() {
            @Override
            public void onSuccess(BaseEntity<Object> response) {
                // On a response whose isSuccess is true, AwardService starts with the application
                // context; otherwise nothing happens.
                if (response.isSuccess()) {
                    AwardService.Companion.start(MainApplication.Companion.getApplication());
                }
            }

            // Failures are ignored, with no retry, log or user message.
            @Override
            public void onFail(int code, String msg) {

            }
        });
    }


}
