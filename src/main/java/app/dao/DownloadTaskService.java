/*
 * Keeps the rows of download tasks in the greenDAO DLENTITY table: it looks them up by package
 * name, lists tasks by status code, deletes groups of rows and resets statuses. Statuses 2 through
 * 7 form the unfinished set that getUnfinishedList reads and deleteFinished keeps, and the two
 * waiting queries read subsets of it. Deletes and updates run as raw SQL or bulk deletes that go
 * past the session's cached entities, so release clears that cache when later reads must see the
 * table as stored.
 */
package app.dao;

import android.content.Context;

import com.ralnevex.dao.DLEntityDao;
import com.ralnevex.entity.DLEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class DownloadTaskService extends DaoManager {


    public DownloadTaskService(Context context) {
        super(context);
    }

    /**
     * 根据包名删除实体
     *
     * @param packageName
     */
    public void deleteByPackageName(String packageName) {
        QueryBuilder<DLEntity> query = session.getDLEntityDao().queryBuilder();
        // Bulk delete straight in the database: entities already loaded stay in the session cache
        // until release is called.
        query.where(DLEntityDao.Properties.PackageName.eq(packageName)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 删除所有未执行的任务
     */
    public void deleteNotStarted() {
        //未执行α0
        String sqlCmd = "delete from DLENTITY where " +
                DLEntityDao.Properties.Progress.columnName + " = 0 ";
        session.getDatabase().execSQL(sqlCmd);
    }

    /**
     * 已结束的任务 无论成功与否
     */
    public void deleteFinished() {
        // Deletes each row whose status is outside 2..7; a row with a null status makes the
        // condition null in SQL and is kept.
        String sqlCmd = "delete from DLENTITY where not (" + DLEntityDao.Properties.Status.columnName + " = 2"
                + " or " + DLEntityDao.Properties.Status.columnName + " = 3"
                + " or " + DLEntityDao.Properties.Status.columnName + " = 4"
                + " or " + DLEntityDao.Properties.Status.columnName + " = 5"
                + " or " + DLEntityDao.Properties.Status.columnName + " = 6"
                + " or " + DLEntityDao.Properties.Status.columnName + " = 7" + ") ";
        session.getDatabase().execSQL(sqlCmd);
    }

    /**
     * 加载所有未结束的任务
     */
    public List<DLEntity> getUnfinishedList() {
        List<DLEntity> entities = null;
        try {
            String sqlwhere = "where " + DLEntityDao.Properties.Status.columnName + " = 2"
                    + " or " + DLEntityDao.Properties.Status.columnName + " = 3"
                    + " or " + DLEntityDao.Properties.Status.columnName + " = 4"
                    + " or " + DLEntityDao.Properties.Status.columnName + " = 5"
                    + " or " + DLEntityDao.Properties.Status.columnName + " = 6"
                    + " or " + DLEntityDao.Properties.Status.columnName + " = 7";
            String sqlorderBy = " order By " + DLEntityDao.Properties.Status.columnName + " asc ";
            // queryRaw places this text after the DAO's select, so rows come back ordered by
            // status, lowest first; any exception leaves entities null, so callers get null rather
            // than an empty list.
            entities = session.getDLEntityDao().queryRaw(sqlwhere + sqlorderBy);
        } catch (Exception e) {
            e.toString();
        }

        return entities;
    }

    /**
     * 加载所有未暂停的任务
     */
    public List<DLEntity> queryWaitingList() {
        List<DLEntity> entities = null;
        try {
            String sqlwhere = "where " + DLEntityDao.Properties.Status.columnName + " = 3"
                    + " or " + DLEntityDao.Properties.Status.columnName + " = 4"
                    + " or " + DLEntityDao.Properties.Status.columnName + " = 5";
            String sqlorderBy = " order By " + DLEntityDao.Properties.Status.columnName + " asc ";
            entities = session.getDLEntityDao().queryRaw(sqlwhere + sqlorderBy);
        } catch (Exception e) {
            e.toString();
        }

        return entities;
    }

    /**
     * 加载所有已暂停的任务
     */
    public List<DLEntity> queryMobileWaitingList() {
        List<DLEntity> entities = null;
        try {
            // Statuses 3 and 5 only, a subset of queryWaitingList's 3, 4 and 5.
            String sqlwhere = "where " + DLEntityDao.Properties.Status.columnName + " = 3"
                    + " or " + DLEntityDao.Properties.Status.columnName + " = 5";
            String sqlorderBy = " order By " + DLEntityDao.Properties.Status.columnName + " asc ";
            entities = session.getDLEntityDao().queryRaw(sqlwhere + sqlorderBy);
        } catch (Exception e) {
            e.toString();
        }

        return entities;
    }

    /**
     * 根据包名在Dao中查询实体
     *
     * @param dbPackageName
     */
    public DLEntity findByPackageName(String dbPackageName) {
        List<DLEntity> entities = null;
        try {
            if (session.getDao(DLEntity.class) == null) {
                return null;
            }

            String where = "where " + DLEntityDao.Properties.PackageName.columnName + " = ?";
            // The package name is bound to the ? placeholder rather than pasted into the SQL.
            entities = session.getDLEntityDao().queryRaw(where, dbPackageName);
        } catch (Exception e) {
            e.toString();
        }

        // With several matching rows the first one returned is taken; no order is given, so the
        // database decides which one that is.
        if (entities != null && entities.size() > 0)
            return entities.get(0);

        return null;
    }

    /**
     * 初始化异常退出状态
     */
    public void resetInterruptedStatus() {
        // Moves every row in status 4, 5, 6 or 7 back to 3 and leaves 2 and 3 alone: a row left at
        // 6 becomes 3 and then appears in both waiting queries.
        String sqlCmd = "update " + "DLENTITY" + " set " + DLEntityDao.Properties.Status.columnName + " = 3 " +
                " where " + DLEntityDao.Properties.Status.columnName + " = 4"
                + " or " + DLEntityDao.Properties.Status.columnName + " = 5"
                + " or " + DLEntityDao.Properties.Status.columnName + " = 6"
                + " or " + DLEntityDao.Properties.Status.columnName + " = 7 ";
        session.getDatabase().execSQL(sqlCmd);
    }

    /**
     * 释放缓存的实体：之后的查询重新从数据库读取
     */
    public void release() {
        session.clear();
    }
}
