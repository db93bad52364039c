/*
 * Maps MessageEntity objects to the ten-column MESSAGE_ENTITY table through greenDAO's
 * AbstractDao. The Properties ordinals, the CREATE TABLE column order, the 1-based bind indices in
 * bindValues and the cursor offsets in readEntity all follow one order, so a column added or moved
 * must change all four together. Every column is nullable: null fields are left unbound on write
 * and come back as null on read. SQLite generates the integer _id when it is absent, and
 * updateKeyAfterInsert copies it into the entity.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.MessageEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for table "MESSAGE_ENTITY".
 */
public class MessageEntityDao extends AbstractDao<MessageEntity, Long> {

    /**
     * The base class and queries refer to this table name; it must match the quoted name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE_ENTITY";

    /**
     * Properties of entity MessageEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only Id is flagged as primary key. Each ordinal here is the cursor column that
         * readEntity reads, and it is one less than the parameter index that bindValues uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageType = new Property(1, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property MessageDate = new Property(3, String.class, "messageDate", false, "MESSAGE_DATE");
        public final static Property Time = new Property(4, Long.class, "time", false, "TIME");
        /**
         * SQLite has no boolean type, so IS_NEW is stored as INTEGER 1 or 0 and readEntity turns
         * it back into a boolean.
         */
        public final static Property IsNew = new Property(5, Boolean.class, "isNew", false, "IS_NEW");
        public final static Property Uuid = new Property(6, String.class, "uuid", false, "UUID");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property UrlId = new Property(8, Integer.class, "urlId", false, "URL_ID");
        public final static Property UrlType = new Property(9, Integer.class, "urlType", false, "URL_TYPE");
    }

    public MessageEntityDao(DaoConfig config) {
        super(config);
    }

    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This column order defines the cursor positions readEntity uses; e.g. UUID is the seventh
        // column, read at offset + 6 and bound at index 7.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"MESSAGE_TYPE\" INTEGER," +
                "\"CONTENT\" TEXT," +
                "\"MESSAGE_DATE\" TEXT," +
                "\"TIME\" INTEGER," +
                "\"IS_NEW\" INTEGER," +
                "\"UUID\" TEXT," +
                "\"URL\" TEXT," +
                "\"URL_ID\" INTEGER," +
                "\"URL_TYPE\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // Clears all ten parameters so any field that is null on this entity is written as NULL
        // instead of keeping the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // With a null id the _id parameter stays NULL, and SQLite picks the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(2, messageType);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }

        String messageDate = entity.getMessageDate();
        if (messageDate != null) {
            stmt.bindString(4, messageDate);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(5, time);
        }

        Boolean isNew = entity.getIsNew();
        // Booleans are written as 1L for true and 0L for false.
        if (isNew != null) {
            stmt.bindLong(6, isNew ? 1L : 0L);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(7, uuid);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }

        Integer urlId = entity.getUrlId();
        if (urlId != null) {
            stmt.bindLong(9, urlId);
        }

        Integer urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindLong(10, urlType);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the _id column at the row's first position, offset + 0; a NULL there yields a
        // null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected MessageEntity readEntity(Cursor cursor, int offset) {
        // Creates an empty entity and fills it through the three-argument overload, so both read
        // paths share one column mapping.
        MessageEntity entity = new MessageEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessageDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false; a NULL stays
        // null rather than becoming false.
        entity.setIsNew(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setUuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrlId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setUrlType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // Stores the SQLite rowid as the entity id and returns it for the base class to use as the
        // key; e.g. rowId 42 makes getId() return 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MessageEntity entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class write back into existing entity objects, such as
        // setting the key after insert.
        return true;
    }
}
