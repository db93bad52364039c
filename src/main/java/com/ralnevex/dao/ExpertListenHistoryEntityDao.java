/*
 * Maps ExpertListenHistoryEntity objects to the EXPERT_LISTEN_HISTORY_ENTITY table for greenDAO's
 * AbstractDao. bindValues writes the fourteen fields into statement parameters 1 to 14. readEntity
 * reads them back from cursor positions offset to offset+13. updateKeyAfterInsert stores the rowid
 * of a new row as the entity id. Apart from id, six fields are Long and seven are String. Their
 * positions in Properties, in createTable, in the binds and in the reads must stay identical.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.ExpertListenHistoryEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for table "EXPERT_LISTEN_HISTORY_ENTITY".
 */
public class ExpertListenHistoryEntityDao extends AbstractDao<ExpertListenHistoryEntity, Long> {

    /**
     * Must match the quoted table name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "EXPERT_LISTEN_HISTORY_ENTITY";

    /**
     * Properties of entity ExpertListenHistoryEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal doubles as the cursor offset. For example, ListenTimes has ordinal 13, so it
         * is read at offset+13 and bound as parameter 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * AnswerId, UserId, DoctorId and TagId are plain INTEGER columns. createTable declares no
         * foreign keys or indexes on them.
         */
        public final static Property AnswerId = new Property(1, Long.class, "answerId", false, "ANSWER_ID");
        public final static Property UserId = new Property(2, Long.class, "userId", false, "USER_ID");
        public final static Property UpdateTime = new Property(3, Long.class, "updateTime", false, "UPDATE_TIME");
        public final static Property DoctorId = new Property(4, Long.class, "doctorId", false, "DOCTOR_ID");
        public final static Property TagId = new Property(5, Long.class, "tagId", false, "TAG_ID");
        public final static Property Title = new Property(6, String.class, "title", false, "TITLE");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Head = new Property(8, String.class, "head", false, "HEAD");
        public final static Property Position = new Property(9, String.class, "position", false, "POSITION");
        public final static Property RadioUrl = new Property(10, String.class, "radioUrl", false, "RADIO_URL");
        public final static Property VideoUrl = new Property(11, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property Litimg = new Property(12, String.class, "litimg", false, "LITIMG");
        public final static Property ListenTimes = new Property(13, Long.class, "listenTimes", false, "LISTEN_TIMES");
    }

    public ExpertListenHistoryEntityDao(DaoConfig config) {
        // Builds the DAO without a session. DaoSession always uses the two-argument constructor
        // below.
        super(config);
    }

    public ExpertListenHistoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating the table again fails with an SQLException.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The only constraint is the primary key. Every other column may be NULL, and the same
        // AnswerId may appear in any number of rows.
        db.execSQL("CREATE TABLE " + constraint + "\"EXPERT_LISTEN_HISTORY_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"ANSWER_ID\" INTEGER," +
                "\"USER_ID\" INTEGER," +
                "\"UPDATE_TIME\" INTEGER," +
                "\"DOCTOR_ID\" INTEGER," +
                "\"TAG_ID\" INTEGER," +
                "\"TITLE\" TEXT," +
                "\"NAME\" TEXT," +
                "\"HEAD\" TEXT," +
                "\"POSITION\" TEXT," +
                "\"RADIO_URL\" TEXT," +
                "\"VIDEO_URL\" TEXT," +
                "\"LITIMG\" TEXT," +
                "\"LISTEN_TIMES\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXPERT_LISTEN_HISTORY_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ExpertListenHistoryEntity entity) {
        // Cleared parameters are NULL, so each null field skipped below ends up as a NULL column
        // and not as a value left from an earlier bind.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so SQLite assigns the rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindLong(2, answerId);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(3, userId);
        }

        Long updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(4, updateTime);
        }

        Long doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindLong(5, doctorId);
        }

        Long tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(6, tagId);
        }

        // The String fields start here at parameter 7 and run through parameter 13, matching the
        // TEXT columns TITLE to LITIMG.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(7, title);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        String head = entity.getHead();
        if (head != null) {
            stmt.bindString(9, head);
        }

        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(10, position);
        }

        String radioUrl = entity.getRadioUrl();
        if (radioUrl != null) {
            stmt.bindString(11, radioUrl);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(12, videoUrl);
        }

        String litimg = entity.getLitimg();
        if (litimg != null) {
            stmt.bindString(13, litimg);
        }

        // ListenTimes is bound last as parameter 14 and read back at offset+13.
        Long listenTimes = entity.getListenTimes();
        if (listenTimes != null) {
            stmt.bindLong(14, listenTimes);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns. offset is nonzero only when these
        // columns follow other columns in the same row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected ExpertListenHistoryEntity readEntity(Cursor cursor, int offset) {
        ExpertListenHistoryEntity entity = new ExpertListenHistoryEntity();
        // Shares the field-by-field read with the overload below, which can also refill an
        // existing object.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ExpertListenHistoryEntity entity, int offset) {
        // Every column is checked with isNull so that NULL maps to a null field and not to a
        // default number or string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswerId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setUpdateTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDoctorId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTagId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setTitle(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHead(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPosition(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRadioUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVideoUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLitimg(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setListenTimes(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    @Override
    protected Long updateKeyAfterInsert(ExpertListenHistoryEntity entity, long rowId) {
        // For example, if SQLite gives the new row rowid 5, the entity's id becomes 5 and 5 is
        // returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ExpertListenHistoryEntity entity) {
        // Returns null for a null entity, or for an entity not yet inserted whose id is still
        // null.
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
