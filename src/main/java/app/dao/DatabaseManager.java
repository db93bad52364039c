/*
 * Lazily builds one shared greenDAO database stack for the app. getInstance hands out a
 * process-wide manager, and setContext must be called before the first getDaoMaster or
 * getDaoSession. The first getDaoMaster opens the writable "brjk.db" through MySQLiteOpenHelper
 * and wraps it in a DaoMaster. getDaoSession then creates one session from that master. Helper,
 * master and session are static, so every instance shares them.
 */
package app.dao;

import android.content.Context;

import com.ralnevex.dao.DaoMaster;
import com.ralnevex.dao.DaoSession;
import com.ralnevex.dao.MySQLiteOpenHelper;

import de.greenrobot.dao.query.QueryBuilder;

public class DatabaseManager {


    public static volatile DatabaseManager instance;
    public static MySQLiteOpenHelper openHelper;
    public static DaoMaster daoMaster;
    public static DaoSession daoSession;
    public Context context;

    public static DatabaseManager getInstance() {
        if (null == instance) {
            synchronized (DatabaseManager.class) {
                instance = new DatabaseManager();
            }
        }
        return instance;
    }

    public DaoMaster getDaoMaster() {
        if (null == daoMaster) {
            openHelper = new MySQLiteOpenHelper(context, "brjk.db",
                    null);
            // Opens the database file (creating it if absent) with the context set earlier; a null
            // context here means setContext was not called first.
            daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (null == daoSession) {
            if (null == daoMaster) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSqlLogEnabled(boolean enable) {
        // These are greenDAO's static flags, so the switch affects query logging for every
        // QueryBuilder in the process.
        QueryBuilder.LOG_SQL = enable;
        QueryBuilder.LOG_VALUES = enable;
    }

}
