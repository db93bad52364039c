/*
 * Maps ScaleUserEntity objects to rows of one SQLite table for greenDAO's AbstractDao, keyed by
 * the text column APP_UID instead of a SQLite row id. Properties, the createTable column list,
 * bindValues and readEntity share one column order. The property with ordinal n is bound at
 * statement index n + 1 and read at cursor index offset + n, so a column that is added or moved
 * must change in all four places. createTable and dropTable are static and need no DAO instance.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.ScaleUserEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for table "SCALE_USER_ENTITY".
 */
public class ScaleUserEntityDao extends AbstractDao<ScaleUserEntity, String> {

    public static final String TABLENAME = "SCALE_USER_ENTITY";

    /**
     * Properties of entity ScaleUserEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name, and
         * each ordinal must equal the column's place in createTable.
         */
        public final static Property Status = new Property(0, Integer.class, "status", false, "STATUS");
        public final static Property Age = new Property(1, Integer.class, "age", false, "AGE");
        public final static Property RegistTime = new Property(2, String.class, "registTime", false, "REGIST_TIME");
        /**
         * This is the only property flagged as the primary key, and readKey and getKey both depend
         * on it sitting at ordinal 3.
         */
        public final static Property AppUid = new Property(3, String.class, "appUid", true, "APP_UID");
        public final static Property BtId = new Property(4, String.class, "btId", false, "BT_ID");
        public final static Property Nike = new Property(5, String.class, "nike", false, "NIKE");
        public final static Property Sex = new Property(6, String.class, "sex", false, "SEX");
        public final static Property BirthDay = new Property(7, String.class, "birthDay", false, "BIRTH_DAY");
        public final static Property Height = new Property(8, Integer.class, "height", false, "HEIGHT");
        public final static Property Type = new Property(9, Integer.class, "type", false, "TYPE");
        public final static Property ServerUserId = new Property(10, Long.class, "serverUserId", false, "SERVER_USER_ID");
        public final static Property Impedance = new Property(11, Float.class, "impedance", false, "IMPEDANCE");
    }

    public ScaleUserEntityDao(DaoConfig config) {
        super(config);
    }

    public ScaleUserEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement begins CREATE TABLE IF NOT EXISTS, so calling
        // this again on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IMPEDANCE is REAL while the entity holds a Float, so the value is widened to double on
        // write and read back with getFloat.
        db.execSQL("CREATE TABLE " + constraint + "\"SCALE_USER_ENTITY\" (" +
                "\"STATUS\" INTEGER," +
                "\"AGE\" INTEGER," +
                "\"REGIST_TIME\" TEXT," +
                "\"APP_UID\" TEXT PRIMARY KEY NOT NULL," +
                "\"BT_ID\" TEXT," +
                "\"NIKE\" TEXT," +
                "\"SEX\" TEXT," +
                "\"BIRTH_DAY\" TEXT," +
                "\"HEIGHT\" INTEGER," +
                "\"TYPE\" INTEGER," +
                "\"SERVER_USER_ID\" INTEGER," +
                "\"IMPEDANCE\" REAL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCALE_USER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScaleUserEntity entity) {
        // The statement is reused from one entity to the next, so its old bindings are cleared
        // first. A field that is null is then simply not bound and goes in as SQL NULL.
        stmt.clearBindings();

        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(1, status);
        }

        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(2, age);
        }

        String registTime = entity.getRegistTime();
        if (registTime != null) {
            stmt.bindString(3, registTime);
        }

        // appUid is bound like any other field, but if it is null the key column stays unbound and
        // the NOT NULL constraint makes the insert fail.
        String appUid = entity.getAppUid();
        if (appUid != null) {
            stmt.bindString(4, appUid);
        }

        // Here is the index rule in practice: BT_ID has ordinal 4, so it is bound at index 5 here
        // and read at offset + 4 in readEntity.
        String btId = entity.getBtId();
        if (btId != null) {
            stmt.bindString(5, btId);
        }

        String nike = entity.getNike();
        if (nike != null) {
            stmt.bindString(6, nike);
        }

        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(7, sex);
        }

        String birthDay = entity.getBirthDay();
        if (birthDay != null) {
            stmt.bindString(8, birthDay);
        }

        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(9, height);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(10, type);
        }

        Long serverUserId = entity.getServerUserId();
        if (serverUserId != null) {
            stmt.bindLong(11, serverUserId);
        }

        Float impedance = entity.getImpedance();
        if (impedance != null) {
            stmt.bindDouble(12, impedance);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // This reads only the APP_UID column, at offset + 3 to match AppUid's ordinal, and a NULL
        // there gives a null key.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }

    @Override
    protected ScaleUserEntity readEntity(Cursor cursor, int offset) {
        // This builds a fresh instance and fills it through the overload below, so both read paths
        // share one column mapping.
        ScaleUserEntity entity = new ScaleUserEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ScaleUserEntity entity, int offset) {
        // offset is where this entity's columns start in the cursor row. Each setter gets null for
        // a NULL column instead of the default number that getInt or getLong would give.
        entity.setStatus(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setAge(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setRegistTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppUid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBtId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNike(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBirthDay(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHeight(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setServerUserId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setImpedance(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
    }

    @Override
    protected String updateKeyAfterInsert(ScaleUserEntity entity, long rowId) {
        // The key is the entity's own appUid, so the rowId from the insert is ignored and the
        // entity is left unchanged.
        return entity.getAppUid();
    }

    @Override
    protected String getKey(ScaleUserEntity entity) {
        // A null entity gives a null key instead of throwing a NullPointerException.
        if (entity != null) {
            return entity.getAppUid();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
