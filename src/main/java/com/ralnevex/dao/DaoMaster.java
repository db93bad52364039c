/*
 * Defines schema version 1 and the nine tables it contains. The static methods create or drop
 * those tables in one fixed order. The constructor registers each DAO class so that its DaoConfig
 * ends up in the base class's daoConfigMap, and that map is passed to every new DaoSession.
 * OpenHelper creates the tables only when Android's SQLiteOpenHelper opens a database that does
 * not exist yet.
 */
package com.ralnevex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * greenDAO 2 master of schema version 1: creates the tables and opens sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to SQLiteOpenHelper and to the base class. Raising it makes SQLiteOpenHelper
     * call onUpgrade on existing databases, and OpenHelper leaves that method to subclasses.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        MessageEntityDao.createTable(db, ifNotExists);
        DLEntityDao.createTable(db, ifNotExists);
        FeedsEntityDao.createTable(db, ifNotExists);
        ExpertListenHistoryEntityDao.createTable(db, ifNotExists);
        ScaleEntityDao.createTable(db, ifNotExists);
        ScaleUserEntityDao.createTable(db, ifNotExists);
        ScaleRecordsEntityDao.createTable(db, ifNotExists);
        CourseEntityDao.createTable(db, ifNotExists);
        InsuranceMsgEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        MessageEntityDao.dropTable(db, ifExists);
        DLEntityDao.dropTable(db, ifExists);
        FeedsEntityDao.dropTable(db, ifExists);
        ExpertListenHistoryEntityDao.dropTable(db, ifExists);
        ScaleEntityDao.dropTable(db, ifExists);
        ScaleUserEntityDao.dropTable(db, ifExists);
        ScaleRecordsEntityDao.dropTable(db, ifExists);
        CourseEntityDao.dropTable(db, ifExists);
        InsuranceMsgEntityDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it does not implement SQLiteOpenHelper's onUpgrade.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Passes false because onCreate runs only for a new database file, where none of the
            // nine tables exist yet.
            createAllTables(db, false);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each call builds a DaoConfig for that DAO class. DaoSession looks these configs up by
        // class, so a lookup for a DAO not registered here returns null.
        registerDaoClass(MessageEntityDao.class);
        registerDaoClass(DLEntityDao.class);
        registerDaoClass(FeedsEntityDao.class);
        registerDaoClass(ExpertListenHistoryEntityDao.class);
        registerDaoClass(ScaleEntityDao.class);
        registerDaoClass(ScaleUserEntityDao.class);
        registerDaoClass(ScaleRecordsEntityDao.class);
        registerDaoClass(CourseEntityDao.class);
        registerDaoClass(InsuranceMsgEntityDao.class);
    }

    public DaoSession newSession() {
        // The default Session identity scope caches entities by key, so loading the same row twice
        // in one session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
}
