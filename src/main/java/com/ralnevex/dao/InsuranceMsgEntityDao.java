/*
 * Maps InsuranceMsgEntity objects to a one-column SQLite table that holds only an integer id, with
 * greenDAO's AbstractDao driving the calls. createTable and dropTable run the DDL. The base class
 * calls bindValues to fill insert and update statements, readEntity and readKey to turn cursor
 * rows back into objects, and updateKeyAfterInsert to store the row id SQLite generated.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.InsuranceMsgEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for table "INSURANCE_MSG_ENTITY".
 */
public class InsuranceMsgEntityDao extends AbstractDao<InsuranceMsgEntity, Long> {

    public static final String TABLENAME = "INSURANCE_MSG_ENTITY";

    /**
     * Properties of entity InsuranceMsgEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag must agree with the single _id column in createTable
         * and with bind index 1 in bindValues; QueryBuilder conditions on Id target the _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public InsuranceMsgEntityDao(DaoConfig config) {
        super(config);
    }

    public InsuranceMsgEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is, so creating it again does not
        // throw.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"INSURANCE_MSG_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INSURANCE_MSG_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InsuranceMsgEntity entity) {
        // Statements are reused, so without clearing, a value bound for the previous entity would
        // stay in place when id is null.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, that is NULL, and SQLite then assigns the next
        // rowid to the INTEGER PRIMARY KEY column.
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected InsuranceMsgEntity readEntity(Cursor cursor, int offset) {
        InsuranceMsgEntity entity = new InsuranceMsgEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, InsuranceMsgEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
    }

    @Override
    protected Long updateKeyAfterInsert(InsuranceMsgEntity entity, long rowId) {
        // Writes the rowid SQLite generated back into the entity so it carries its key after
        // insert; e.g. a first insert into an empty table returns rowId 1, and getId() then yields
        // 1.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(InsuranceMsgEntity entity) {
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
