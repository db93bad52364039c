/*
 * Exercises the app's DAO-backed stores for messages, body-fat scale users and records, feeds and
 * downloads, through Services and DaoUtils on a Robolectric application. openFreshDatabase nulls
 * every static singleton and calls Services.init again, so each test builds its own database. Each
 * test then stores rows with the setters a caller would use and checks how the query methods
 * filter, order and handle status.
 */
package app.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnevex.dao.MessageEntityDao;
import com.ralnevex.entity.DLEntity;
import com.ralnevex.entity.FeedsEntity;
import com.ralnevex.entity.MessageEntity;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServicesDatabaseTest {

    /**
     * The L suffix makes DAY a long, so expressions such as 3 * DAY and 10 * DAY are computed in
     * long arithmetic.
     */
    private static final long DAY = 86400 * 1000L;

    @Before
    public void openFreshDatabase() {
        // The database and the services are process-wide statics; each test gets its own app.
        DatabaseManager.instance = null;
        // Cleared before Services.init so that init builds the manager, master, session and
        // services anew for this test's application.
        DatabaseManager.daoMaster = null;
        DatabaseManager.daoSession = null;
        Services.messageService = null;
        Services.settingsService = null;
        Services.feedsService = null;
        Services.downloadService = null;
        Services.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds an unread message whose content is derived from the uuid; the uuid is the value the
     * test later queries by.
     */
    private static MessageEntity message(int type, String uuid, long time) {
        MessageEntity entity = new MessageEntity();
        entity.setMessageType(type);
        entity.setContent("content " + uuid);
        entity.setTime(time);
        entity.setIsNew(true);
        entity.setUuid(uuid);
        return entity;
    }

    @Test
    public void messageCentreStoresListsAndMarksMessagesRead() {
        long now = System.currentTimeMillis();
        // Stored the way a push that arrives offline stores it; the old one is three days old.
        assertTrue(Services.getMessageService().insert(message(10002, "solar", now)));
        // getRecentMessages returns only the message stored now, so its window is shorter than the
        // three days this message is old.
        assertTrue(Services.getMessageService().insert(message(10004, "old", now - 3 * DAY)));

        List<MessageEntity> recent = Services.getMessageService().getRecentMessages();
        assertEquals(1, recent.size());
        assertEquals("solar", recent.get(0).getUuid());
        assertTrue(Services.getMessageService().hasNewMessages());

        // Opening the message marks it read, as the detail screens do.
        MessageEntity opened = Services.getMessageService().queryFirst(MessageEntity.class,
                "where " + MessageEntityDao.Properties.Uuid.columnName + " =? ", "solar");
        opened.setIsNew(false);
        Services.getMessageService().update(opened);
        // The three-day-old message is still flagged new, yet the expected result is false, so
        // hasNewMessages does not count that message.
        assertFalse(Services.getMessageService().hasNewMessages());

        // After deleteOldMessages, one of the two stored messages is expected to remain.
        Services.getMessageService().deleteOldMessages();
        assertEquals(1, Services.getMessageService().<MessageEntity>loadAll2(MessageEntity.class).size());
        Services.getMessageService().deleteByType(10002);
        // deleteByType removes rows by message type, and queryByType confirms that none of that
        // type remain.
        assertTrue(Services.getMessageService().queryByType(10002).isEmpty());
    }

    @Test
    public void scaleKeepsUsersAndTheirRecords() {
        ScaleUserEntity user = new ScaleUserEntity();
        user.setAppUid("user-1");
        user.setType(ScaleUserEntity.USER_TYPE_PRIMARY_ACCOUNT);
        user.setStatus(ScaleEntity.STATUS_ADD);
        user.setSex("F");
        user.setRegistTime(String.valueOf(System.currentTimeMillis()));
        user.setNike("Mia");
        user.setHeight(165);
        user.setAge(30);
        user.setImpedance(500.0f);
        assertTrue(DaoUtils.getBodyFatManager().insert(user));
        // hasPrimaryAccount turns true once a user of type USER_TYPE_PRIMARY_ACCOUNT is stored.
        assertTrue(DaoUtils.getBodyFatManager().hasPrimaryAccount());

        for (int i = 0; i < 3; i++) {
            ScaleRecordsEntity record = new ScaleRecordsEntity();
            record.setAppRecordId("record-" + i);
            record.setAppUid("user-1");
            record.setMac("A1B2");
            record.setWeight(60f + i);
            // Measure times are 1000, 2000 and 3000 and weights are 60, 61 and 62, so record-2 is
            // both the latest and the heaviest.
            record.setMeasureTime(1000L * (i + 1));
            record.setStatus(ScaleEntity.STATUS_ADD);
            assertTrue(DaoUtils.getBodyFatManager().insert(record));
        }

        assertEquals("Mia", DaoUtils.getBodyFatManager().getUserByAppUid("user-1").getNike());
        // The limit of 2 cuts one of the three records, and the first one returned is record-2,
        // the latest measure time, so the list runs newest first.
        List<ScaleRecordsEntity> lastTwo = DaoUtils.getBodyFatManager().getRecentRecordsByAppUid("user-1", 2);
        assertEquals(2, lastTwo.size());
        assertEquals("record-2", lastTwo.get(0).getAppRecordId());
        assertEquals(62f, lastTwo.get(0).getWeight(), 0.001f);
        // getLatestRecordByAppId finds the record by the app record id that was passed in.
        assertEquals("record-1", DaoUtils.getBodyFatManager().getLatestRecordByAppId("record-1").getAppRecordId());

        // Deleting a user: the records go at once, the user is kept as STATUS_DELETE for the sync.
        DaoUtils.getBodyFatManager().deleteRecordsByAppUid("user-1");
        DaoUtils.getBodyFatManager().updateUserStatusByAppUid(ScaleEntity.STATUS_DELETE, "user-1");
        // Records are deleted at once, and the status update leaves the user row in place as
        // STATUS_DELETE.
        assertTrue(DaoUtils.getBodyFatManager().getRecentRecordsByAppUid("user-1", 2).isEmpty());
        // getAllUsers and getUserByAppUid leave out the deleted user, while getUsersByStatus with
        // STATUS_DELETE still finds exactly that one row.
        assertTrue(DaoUtils.getBodyFatManager().getAllUsers().isEmpty());
        assertNull(DaoUtils.getBodyFatManager().getUserByAppUid("user-1"));
        assertNotNull(DaoUtils.getBodyFatManager().getUsersByStatus(ScaleEntity.STATUS_DELETE));
        assertEquals(1, DaoUtils.getBodyFatManager().getUsersByStatus(ScaleEntity.STATUS_DELETE).size());
    }

    @Test
    public void feedsRangeQueryFindsTheFeedsOutsideTheWindowToExpireThem() {
        // FeedManager passes (later, earlier) and deletes what comes back: yesterday's heart-rate
        // feed expires, today's stays.
        long todayZero = 10 * DAY;
        FeedsEntity yesterday = new FeedsEntity();
        yesterday.setGroupType(14);
        yesterday.setAddTime(todayZero - DAY / 2);
        FeedsEntity today = new FeedsEntity();
        today.setGroupType(14);
        today.setAddTime(todayZero + DAY / 2);
        Services.getFeedsService().insert(yesterday);
        Services.getFeedsService().insert(today);

        // Called as (later, earlier) = (todayZero + DAY, todayZero); only the feed outside that
        // window comes back, the one at todayZero - DAY / 2.
        List<FeedsEntity> expired = Services.getFeedsService().queryByGroupInRange(14, todayZero + DAY, todayZero);
        assertEquals(1, expired.size());
        assertEquals(yesterday.getAddTime(), expired.get(0).getAddTime());
    }

    /**
     * Stores a package with the given status and zero progress; the status numbers are what the
     * queued-download queries below filter on.
     */
    private static void download(String packageName, int status) {
        DLEntity entity = new DLEntity();
        entity.setPackageName(packageName);
        entity.setStatus(status);
        entity.setProgress(0L);
        Services.getDownloadService().insert(entity);
    }

    @Test
    public void downloadQueueWaitsForWifiOnlyWhenAskedTo() {
        download("a.installed", 8);
        download("b.waiting", 3);
        download("c.waiting.for.wifi", 4);
        download("d.paused", 5);

        // Of statuses 8, 3, 4 and 5, getUnfinishedList and queryWaitingList each return three.
        assertEquals(3, DaoUtils.getDownloadAppManager().getUnfinishedList().size());
        assertEquals(3, Services.getDownloadService().queryWaitingList().size());
        List<DLEntity> onMobile = Services.getDownloadService().queryMobileWaitingList();
        // queryMobileWaitingList returns two, and the loop checks that neither of them has status
        // 4.
        assertEquals(2, onMobile.size());
        for (DLEntity entity : onMobile) {
            assertFalse(entity.getStatus() == 4);
        }
        Services.getDownloadService().deleteByPackageName("d.paused");
        assertNull(Services.getDownloadService().findByPackageName("d.paused"));
        // Deleting one package leaves the others alone, and a.installed still reports status 8.
        assertEquals(8, Services.getDownloadService().findByPackageName("a.installed").getStatus().intValue());
    }
}
