/*
 * Maps DLEntity objects to and from the DLENTITY table for greenDAO's AbstractDao, which owns the
 * SQL statements, cursors and identity cache and calls back into these methods. When writing,
 * bindValues copies the eighteen fields into statement parameters 1 to 18 in column order. When
 * reading, readEntity pulls the same fields back from cursor positions offset to offset+17. After
 * an insert, updateKeyAfterInsert writes the new row id into the entity. Four lists have to agree:
 * the Properties ordinals, the CREATE TABLE column order, the bind indices and the cursor offsets.
 * Adding or moving a column therefore means editing all four together.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.DLEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for table "DLENTITY".
 */
public class DLEntityDao extends AbstractDao<DLEntity, Long> {

    /**
     * Must match the quoted name that createTable and dropTable spell out themselves; neither
     * method reads this constant.
     */
    public static final String TABLENAME = "DLENTITY";

    /**
     * Properties of entity DLEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A Property's first argument is its ordinal. It equals the cursor offset used in
         * readEntity and is one less than the parameter index used in bindValues. The fourth
         * argument marks the primary key, which is true only for Id, stored in column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PackageName = new Property(1, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property AppName = new Property(2, String.class, "appName", false, "APP_NAME");
        public final static Property AppIcon = new Property(3, String.class, "appIcon", false, "APP_ICON");
        public final static Property AppSize = new Property(4, String.class, "appSize", false, "APP_SIZE");
        public final static Property AppUrl = new Property(5, String.class, "appUrl", false, "APP_URL");
        public final static Property VersionName = new Property(6, String.class, "versionName", false, "VERSION_NAME");
        public final static Property VersionCode = new Property(7, String.class, "versionCode", false, "VERSION_CODE");
        public final static Property FileName = new Property(8, String.class, "fileName", false, "FILE_NAME");
        public final static Property DownloadUrl = new Property(9, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        /**
         * AppSize is a String in a TEXT column, but Size, Dlsize and Progress are Long values in
         * INTEGER columns.
         */
        public final static Property Size = new Property(10, Long.class, "size", false, "SIZE");
        public final static Property Dlsize = new Property(11, Long.class, "dlsize", false, "DLSIZE");
        public final static Property Progress = new Property(12, Long.class, "progress", false, "PROGRESS");
        /**
         * Status is an Integer; bindValues widens it with bindLong and readEntity reads it back
         * with getInt.
         */
        public final static Property Status = new Property(13, Integer.class, "status", false, "STATUS");
        public final static Property CreateTime = new Property(14, Long.class, "createTime", false, "CREATE_TIME");
        public final static Property Callback = new Property(15, String.class, "callback", false, "CALLBACK");
        public final static Property InstallCallback = new Property(16, String.class, "installCallback", false, "INSTALL_CALLBACK");
        public final static Property DataId = new Property(17, Long.class, "dataId", false, "DATA_ID");
    }

    public DLEntityDao(DaoConfig config) {
        super(config);
    }

    public DLEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws an SQLException if DLENTITY already exists.
        // DaoMaster.OpenHelper.onCreate passes false because it runs only on a new database.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id" is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid. Inserting with a
        // null id lets SQLite pick the key, and updateKeyAfterInsert then copies that key back
        // into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DLENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"PACKAGE_NAME\" TEXT," +
                "\"APP_NAME\" TEXT," +
                "\"APP_ICON\" TEXT," +
                "\"APP_SIZE\" TEXT," +
                "\"APP_URL\" TEXT," +
                "\"VERSION_NAME\" TEXT," +
                "\"VERSION_CODE\" TEXT," +
                "\"FILE_NAME\" TEXT," +
                "\"DOWNLOAD_URL\" TEXT," +
                "\"SIZE\" INTEGER," +
                "\"DLSIZE\" INTEGER," +
                "\"PROGRESS\" INTEGER," +
                "\"STATUS\" INTEGER," +
                "\"CREATE_TIME\" INTEGER," +
                "\"CALLBACK\" TEXT," +
                "\"INSTALL_CALLBACK\" TEXT," +
                "\"DATA_ID\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DLENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DLEntity entity) {
        // Clearing first resets every parameter to NULL. Each field below is bound only when
        // non-null, so a null field becomes a NULL column instead of keeping a value left from an
        // earlier entity bound to the same statement.
        stmt.clearBindings();

        // If id is null, parameter 1 stays NULL and an insert gets a fresh rowid. If id is set,
        // the row is inserted under that key, and a plain insert fails if the key is already in
        // use.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(2, packageName);
        }

        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(3, appName);
        }

        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(4, appIcon);
        }

        String appSize = entity.getAppSize();
        if (appSize != null) {
            stmt.bindString(5, appSize);
        }

        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(6, appUrl);
        }

        String versionName = entity.getVersionName();
        if (versionName != null) {
            stmt.bindString(7, versionName);
        }

        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(8, versionCode);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(9, fileName);
        }

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(10, downloadUrl);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(11, size);
        }

        Long dlsize = entity.getDlsize();
        if (dlsize != null) {
            stmt.bindLong(12, dlsize);
        }

        Long progress = entity.getProgress();
        if (progress != null) {
            stmt.bindLong(13, progress);
        }

        // The Integer is widened to long: status 3 is written as bindLong(14, 3L) and read back by
        // getInt at offset+13.
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }

        Long createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(15, createTime);
        }

        String callback = entity.getCallback();
        if (callback != null) {
            stmt.bindString(16, callback);
        }

        String installCallback = entity.getInstallCallback();
        if (installCallback != null) {
            stmt.bindString(17, installCallback);
        }

        // DataId is the last parameter, 18, matching the eighteenth column DATA_ID and offset+17
        // in readEntity.
        Long dataId = entity.getDataId();
        if (dataId != null) {
            stmt.bindLong(18, dataId);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, 0 for a plain query on this
        // table. A NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected DLEntity readEntity(Cursor cursor, int offset) {
        DLEntity entity = new DLEntity();
        // Delegates to the three-argument overload so that both overloads fill the fields the same
        // way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, DLEntity entity, int offset) {
        // Each column is tested with isNull first so that a NULL becomes a null field, rather than
        // relying on what getLong or getString yield for NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPackageName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVersionName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVersionCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFileName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDownloadUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setDlsize(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setProgress(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setCreateTime(cursor.isNull(offset + 14) ? null : cursor.getLong(offset + 14));
        entity.setCallback(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setInstallCallback(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDataId(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
    }

    @Override
    protected Long updateKeyAfterInsert(DLEntity entity, long rowId) {
        // rowId is the rowid of the new row, which is the same as _id here. For example, inserting
        // with a null id into a table whose largest _id is 41 normally yields 42; that value is
        // set on the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(DLEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
