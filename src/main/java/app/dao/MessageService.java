/*
 * Stores and queries messages through the greenDAO session inherited from DaoManager, with date
 * helpers built on a shared day-level format. Time-based methods subtract two days from now, then
 * format and reparse that instant to cut it back to local midnight. That midnight is the boundary:
 * older rows are deleted, newer rows are listed, or are checked for an IsNew flag.
 */
package app.dao;

import android.content.Context;

import com.ralnevex.dao.MessageEntityDao;
import com.ralnevex.entity.MessageEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageService extends DaoManager {

    /**
     * The pattern holds only the day, which is what lets a format-then-parse round trip drop the
     * time of day.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());


    public MessageService(Context context) {
        super(context);
    }

    public final String formatDate(long time, SimpleDateFormat dateFormat) {
        Date date = new Date(time);
        return dateFormat.format(date);
    }

    /**
     * On a parse failure the stack trace is printed and -1 is returned, which parseDate turns into
     * a Date just before the epoch.
     */
    public final long parseTime(String str, SimpleDateFormat dateFormat) {
        try {
            Date date = dateFormat.parse(str);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public final Date parseDate(String str, SimpleDateFormat dateFormat) {
        return new Date(parseTime(str, dateFormat));
    }

    /**
     * 根据类型删除实体
     *
     * @param type
     */
    public void deleteByType(int type) {
        QueryBuilder<MessageEntity> query = session.getMessageEntityDao().queryBuilder();
        // Removes every message of this type without detaching already loaded entities.
        query.where(MessageEntityDao.Properties.MessageType.eq(type)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除两天前的数据
     */
    public void deleteOldMessages() {
        long timeNow = System.currentTimeMillis();
        //时间截点
        long time = timeNow - (2 * 86400 * 1000);
        //获取消息时间的时间格式
        Date timeNode = parseDate(formatDate(time, dateFormat), dateFormat);

        QueryBuilder<MessageEntity> query = session.getMessageEntityDao().queryBuilder();
        // Strictly before midnight, so messages from the cutoff day itself are kept.
        query.where(MessageEntityDao.Properties.Time.lt(timeNode.getTime())).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 返回近两天所有消息数据
     *
     * @return
     */
    public List<MessageEntity> getRecentMessages() {
        long timeNow = System.currentTimeMillis();
        //时间截点
        long time = timeNow - (2 * 86400 * 1000);
        Date timeNode = parseDate(formatDate(time, dateFormat), dateFormat);
        QueryBuilder<MessageEntity> query = session.getMessageEntityDao().queryBuilder();
        // Uses ge, the complement of deleteOldMessages' lt, so each row is either listed or
        // deleted. Sorting by IsNew first puts new messages ahead of read ones, then newest time
        // first within each.
        query.where(MessageEntityDao.Properties.Time.ge(timeNode.getTime()))
                .orderDesc(MessageEntityDao.Properties.IsNew)
                .orderDesc(MessageEntityDao.Properties.Time);

        return query.build().list();
    }

    /**
     * 根据类型返回消息数据
     *
     * @return
     */
    public List<MessageEntity> queryByType(int type) {
        // Any exception during the query is printed and null is returned instead of a list.
        List<MessageEntity> list = null;
        try {
            QueryBuilder<MessageEntity> query = session.getMessageEntityDao().queryBuilder();
            query = query.where(MessageEntityDao.Properties.MessageType.eq(type));
            list = query.build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    /**
     * 是否有新消息
     *
     * @return
     */
    public Boolean hasNewMessages() {
        long timeNow = System.currentTimeMillis();
        //时间截点
        long time = timeNow - (2 * 86400 * 1000);
        Date timeNode = parseDate(formatDate(time, dateFormat), dateFormat);
        QueryBuilder<MessageEntity> query = session.getMessageEntityDao().queryBuilder();
        // Chained where calls are ANDed: recent and flagged new.
        List<MessageEntity> list = query.where(MessageEntityDao.Properties.Time.ge(timeNode.getTime()))
                .where(MessageEntityDao.Properties.IsNew.eq(true)).build().list();

        // A null list is treated as no new messages.
        return (list != null && list.size() > 0);
    }
}
