/*
 * Wraps a DAO session in generic load, raw-query, insert, update, delete and bulk-save helpers
 * that report failure as null or false instead of throwing. The constructor takes the session once
 * into the session field. Some helpers use that field, and others fetch helper.getDaoSession()
 * again on each call. Subclasses add entity-specific queries on the same two fields.
 */
package app.dao;

import android.content.Context;

import com.ralnevex.dao.DaoSession;

import java.util.List;

@SuppressWarnings("unchecked")
public class DaoManager {

    public DatabaseManager helper;
    public DaoSession session;

    /**
     * Hands the context to the DatabaseManager from getInstance() before asking it for the session
     * that is cached here.
     */
    public DaoManager(Context context) {
        helper = DatabaseManager.getInstance();
        helper.setContext(context);
        session = helper.getDaoSession();
        helper.setSqlLogEnabled(true);//打开sql日志
    }

    /**
     * Returns null, not an empty list, when loading throws, so callers must check for null before
     * iterating.
     */
    public <T> List<T> loadAll2(Class clazz) {
        List<T> list = null;
        try {
            list = session.getDao(clazz).loadAll();
        } catch (Exception e) {
            e.toString();
            list = null;
        }
        return list;
    }

    /**
     * Runs sql with the bound arguments through the DAO registered for clazz and casts the first
     * row to T. Null comes back when there is no DAO, no matching row, or an exception.
     */
    public <T> T queryFirst(Class<T> clazz, String sql, String... selectionArgs) {
        try {
            if (session.getDao(clazz) == null)
                return null;
            List<?> resCourses = session.getDao(clazz).queryRaw(sql, selectionArgs);
            if (null != resCourses && resCourses.size() > 0) {
                return (T) resCourses.get(0);
            }
        } catch (Exception e) {
            e.toString();
        }
        return null;
    }

    public boolean deleteAll(Class clazz) {
        boolean isSuccess;
        try {
            helper.getDaoSession().deleteAll(clazz);
            isSuccess = true;
        } catch (Exception e) {
            e.toString();
            isSuccess = false;
        }
        return isSuccess;
    }

    public <T> boolean delete(T t) {
        boolean isSuccess;
        try {
            session.delete(t);
            isSuccess = true;
        } catch (Exception e) {
            e.toString();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * A null or empty list returns false without touching the database. All items are inserted or
     * replaced inside one session transaction, and an exception from any of them makes the result
     * false.
     */
    public boolean saveAll(final List list) {
        if (null == list || list.isEmpty()) {
            return false;
        }
        boolean isSuccess = false;
        try {
            helper.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (Object o : list) {
                        helper.getDaoSession().insertOrReplace(o);
                    }
                }
            });
            isSuccess = true;
        } catch (Exception e) {
            e.toString();
        }
        return isSuccess;
    }

    /**
     * 保存
     */
    public <T> boolean insert(T t) {
        boolean isSuccess = false;
        try {
            // The value from insert is a row id; -1 is read as failure and any other value as
            // success.
            long insert = helper.getDaoSession().insert(t);
            if (insert != -1) {
                isSuccess = true;
            }
        } catch (Exception e) {
            e.toString();
        }
        return isSuccess;
    }

    public <T> boolean update(T entity){
        if (entity == null) return false;
        boolean isSuccess = false;
        try {
            helper.getDaoSession().update(entity);
            isSuccess = true;
        } catch (Exception ex) {
            ex.toString();
        }
        return isSuccess;
    }


}
