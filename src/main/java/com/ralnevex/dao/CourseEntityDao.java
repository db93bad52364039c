/*
 * Maps CourseEntity rows to and from the COURSE_ENTITY table for greenDAO. Properties fix each
 * field's column and position: bindValues writes fields into an insert or update statement, and
 * readEntity reads them back from a cursor in the same order. Null fields become SQL NULL and
 * back, and booleans are stored as 0 or 1. After an insert, the generated row id is written back
 * into the entity as its key.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.CourseEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for table "COURSE_ENTITY".
 */
public class CourseEntityDao extends AbstractDao<CourseEntity, Long> {

    public static final String TABLENAME = "COURSE_ENTITY";

    /**
     * Properties of entity CourseEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * A property's ordinal is its column position: the cursor offset in readEntity and one
         * less than its binding index in bindValues. Keep all three in step when adding a column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Source = new Property(2, String.class, "source", false, "SOURCE");
        public final static Property Sourcemd5 = new Property(3, String.class, "sourcemd5", false, "SOURCEMD5");
        public final static Property DownloadSize = new Property(4, Long.class, "downloadSize", false, "DOWNLOAD_SIZE");
        public final static Property IsDownloading = new Property(5, Boolean.class, "isDownloading", false, "IS_DOWNLOADING");
        public final static Property IsDownloadFinish = new Property(6, Boolean.class, "isDownloadFinish", false, "IS_DOWNLOAD_FINISH");
        public final static Property RecordTime = new Property(7, Long.class, "recordTime", false, "RECORD_TIME");
    }

    public CourseEntityDao(DaoConfig config) {
        super(config);
    }

    public CourseEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, a table that already exists is left as it is and no error is
        // raised.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, an INTEGER PRIMARY KEY column aliases the rowid, so an insert with a null _id
        // gets a generated id.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"NAME\" TEXT," +
                "\"SOURCE\" TEXT," +
                "\"SOURCEMD5\" TEXT," +
                "\"DOWNLOAD_SIZE\" INTEGER," +
                "\"IS_DOWNLOADING\" INTEGER," +
                "\"IS_DOWNLOAD_FINISH\" INTEGER," +
                "\"RECORD_TIME\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CourseEntity entity) {
        // Statements are reused between entities, so old bindings are cleared first. Any field
        // left unbound below is then written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // SQLite binding indexes start at 1, so each index is the property ordinal plus one;
            // _id, ordinal 0, binds at 1.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(3, source);
        }

        String sourcemd5 = entity.getSourcemd5();
        if (sourcemd5 != null) {
            stmt.bindString(4, sourcemd5);
        }

        Long downloadSize = entity.getDownloadSize();
        if (downloadSize != null) {
            stmt.bindLong(5, downloadSize);
        }

        Boolean isDownloading = entity.getIsDownloading();
        if (isDownloading != null) {
            // Booleans are stored as integers: true as 1, false as 0, and null stays NULL.
            stmt.bindLong(6, isDownloading ? 1L : 0L);
        }

        Boolean isDownloadFinish = entity.getIsDownloadFinish();
        if (isDownloadFinish != null) {
            stmt.bindLong(7, isDownloadFinish ? 1L : 0L);
        }

        Long recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindLong(8, recordTime);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, which lets the columns
        // sit inside a wider joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected CourseEntity readEntity(Cursor cursor, int offset) {
        CourseEntity entity = new CourseEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, CourseEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSource(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSourcemd5(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownloadSize(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Any non-zero stored value reads back as true, so 1 gives true and 0 gives false.
        entity.setIsDownloading(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setIsDownloadFinish(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setRecordTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    @Override
    protected Long updateKeyAfterInsert(CourseEntity entity, long rowId) {
        // The insert's row id becomes the entity's id. For example, inserting an entity with a
        // null id that SQLite stores as row 5 leaves its id at 5.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(CourseEntity entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Rows can be updated in place, matched by their _id key.
        return true;
    }
}
