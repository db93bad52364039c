/*
 * Maps ScaleEntity objects to SCALE_ENTITY through greenDAO's AbstractDao; the primary key is the
 * MAC text column, not a generated integer. bindValues writes the seven fields in column order,
 * and readEntity rebuilds an entity from a cursor row starting at offset. readKey and getKey both
 * take the key from the mac field. Because the caller supplies the key, updateKeyAfterInsert
 * ignores the SQLite rowid.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.ScaleEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for table "SCALE_ENTITY".
 */
public class ScaleEntityDao extends AbstractDao<ScaleEntity, String> {

    public static final String TABLENAME = "SCALE_ENTITY";

    /**
     * Properties of entity ScaleEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Name = new Property(0, String.class, "name", false, "NAME");
        /**
         * Mac is the only property flagged as key, at ordinal 1, so readKey reads offset + 1 and
         * not the first column.
         */
        public final static Property Mac = new Property(1, String.class, "mac", true, "MAC");
        public final static Property Version = new Property(2, String.class, "version", false, "VERSION");
        public final static Property OriginName = new Property(3, String.class, "originName", false, "ORIGIN_NAME");
        public final static Property ServerScaleId = new Property(4, Long.class, "serverScaleId", false, "SERVER_SCALE_ID");
        public final static Property Time = new Property(5, Long.class, "time", false, "TIME");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
    }

    public ScaleEntityDao(DaoConfig config) {
        super(config);
    }

    public ScaleEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MAC is declared NOT NULL, so an entity needs a non-null mac before insert; if it is left
        // unbound, SQLite rejects the row with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"SCALE_ENTITY\" (" +
                "\"NAME\" TEXT," +
                "\"MAC\" TEXT PRIMARY KEY NOT NULL," +
                "\"VERSION\" TEXT," +
                "\"ORIGIN_NAME\" TEXT," +
                "\"SERVER_SCALE_ID\" INTEGER," +
                "\"TIME\" INTEGER," +
                "\"STATUS\" INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCALE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScaleEntity entity) {
        // Clearing the bindings means null fields are written as NULL rather than keeping the
        // previous entity's values.
        stmt.clearBindings();

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(1, name);
        }

        String mac = entity.getMac();
        if (mac != null) {
            // Mac is bound at index 2, one past its ordinal, like every other field here.
            stmt.bindString(2, mac);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(3, version);
        }

        String originName = entity.getOriginName();
        if (originName != null) {
            stmt.bindString(4, originName);
        }

        Long serverScaleId = entity.getServerScaleId();
        if (serverScaleId != null) {
            stmt.bindLong(5, serverScaleId);
        }

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(6, time);
        }

        Integer status = entity.getStatus();
        // Status is bound as a long at index 7 and read back with getInt, so values within int
        // range round-trip unchanged.
        if (status != null) {
            stmt.bindLong(7, status);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key sits in the second column; with offset 0 it is read from column 1, and with
        // offset 5 from column 6.
        return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected ScaleEntity readEntity(Cursor cursor, int offset) {
        ScaleEntity entity = new ScaleEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ScaleEntity entity, int offset) {
        // Each setter reads offset + ordinal, so this order must match both Properties and the
        // CREATE TABLE column list.
        entity.setName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMac(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVersion(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOriginName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setServerScaleId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
    }

    @Override
    protected String updateKeyAfterInsert(ScaleEntity entity, long rowId) {
        // The rowid is not used as the key: the mac already on the entity is returned unchanged,
        // and the entity is not modified.
        return entity.getMac();
    }

    @Override
    protected String getKey(ScaleEntity entity) {
        if (entity != null) {
            // A null entity yields a null key rather than an exception.
            return entity.getMac();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
