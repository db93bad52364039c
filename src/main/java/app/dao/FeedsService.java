/*
 * Deletes and queries cached feed rows through the greenDAO session inherited from DaoManager,
 * filtering mainly on GroupType. Each method builds a new QueryBuilder and executes it
 * immediately. queryValidFeeds combines type, group, display window, ShowType and read state into
 * one SQL condition to pick the feeds that may still be shown.
 */
package app.dao;

import android.content.Context;

import com.ralnevex.dao.FeedsEntityDao;
import com.ralnevex.entity.FeedsEntity;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.List;

/**
 * Feeds服务
 *
 */
public class FeedsService extends DaoManager {

    public FeedsService(Context context) {
        super(context);
    }

    /**
     * 删除指定GroupType的数据
     *
     * @param groupType
     */
    public void deleteByGroup(int groupType) {
        QueryBuilder<FeedsEntity> query = session.getFeedsEntityDao().queryBuilder();
        // Removes every row of the group in one SQL statement without detaching already loaded
        // entities.
        query.where(FeedsEntityDao.Properties.GroupType.eq(groupType)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除指定FeedsEntity
     *
     * @param groupType
     * @param infoId
     */
    public void deleteByGroupAndId(int groupType, long infoId) {
        QueryBuilder<FeedsEntity> query = session.getFeedsEntityDao().queryBuilder();
        // Both conditions must hold, so only the one item with this InfoId inside this group is
        // removed.
        query.where(
                FeedsEntityDao.Properties.GroupType.eq(groupType),
                FeedsEntityDao.Properties.InfoId.eq(infoId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }


    /**
     * 根据分组类型获取数据
     *
     * @param groupType
     * @return
     */
    public List<FeedsEntity> queryByGroup(int groupType) {
        QueryBuilder<FeedsEntity> query = session.getFeedsEntityDao().queryBuilder();
        query.where(FeedsEntityDao.Properties.GroupType.eq(groupType));
        // Ascending Id gives rows back in insertion order of their keys.
        query.orderAsc(FeedsEntityDao.Properties.Id);
        return query.build().list();
    }

    /**
     * 根据分组类型和添加时间获取数据
     *
     * @param groupType
     * @return
     */
    public List<FeedsEntity> queryByGroupInRange(int groupType, long AddTimeFrom, long AddTimeTo) {
        QueryBuilder<FeedsEntity> query = session.getFeedsEntityDao().queryBuilder();
        // The time test is an OR: a row matches when its AddTime is after AddTimeFrom or before
        // AddTimeTo; a null AddTime fails both comparisons.
        query.where(FeedsEntityDao.Properties.GroupType.eq(groupType),
                query.or(FeedsEntityDao.Properties.AddTime.gt(AddTimeFrom),
                        FeedsEntityDao.Properties.AddTime.lt(AddTimeTo)));
        return query.build().list();
    }

    /**
     * Keeps rows whose MessageType equals groupKaiyjType and that meet any one of four cases:
     * GroupType differs from groupTopType; ShowType 3 inside the window; ShowType 2 inside the
     * window and unread or read before validReadTime; ShowType 1 inside the window and unread. The
     * window is strict, BeginTime < now < EndTime. Example: a top-group row with ShowType 1,
     * BeginTime now-10, EndTime now+10 is returned while ReadTime is null and dropped once it is
     * set.
     */
    public List<FeedsEntity> queryValidFeeds(long validReadTime, int groupTopType, int groupKaiyjType) {
        QueryBuilder<FeedsEntity> qb = session.getFeedsEntityDao().queryBuilder();
        // Taken once so all window checks compare against the same instant.
        long timeNow = System.currentTimeMillis();
        //ShowType为3: 在有效期内即可
        WhereCondition kaiyjCondition = qb.and(FeedsEntityDao.Properties.BeginTime.lt(timeNow),
                FeedsEntityDao.Properties.EndTime.gt(timeNow),
                FeedsEntityDao.Properties.ShowType.eq(3));

        return qb.where(FeedsEntityDao.Properties.MessageType.eq(groupKaiyjType),
                qb.or(
                        FeedsEntityDao.Properties.GroupType.notEq(groupTopType),
                        kaiyjCondition,
                        //ShowType为2: 未读或阅读时间早于validReadTime
                        qb.and(qb.or(FeedsEntityDao.Properties.ReadTime.isNull(), FeedsEntityDao.Properties.ReadTime.lt(validReadTime)),
                                FeedsEntityDao.Properties.BeginTime.lt(timeNow),
                                FeedsEntityDao.Properties.EndTime.gt(timeNow),
                                FeedsEntityDao.Properties.ShowType.eq(2)),
                        //ShowType为1: 仅限未读
                        qb.and(FeedsEntityDao.Properties.ReadTime.isNull(),
                                FeedsEntityDao.Properties.BeginTime.lt(timeNow),
                                FeedsEntityDao.Properties.EndTime.gt(timeNow),
                                FeedsEntityDao.Properties.ShowType.eq(1))
                )
        ).build().list();

    }
}
