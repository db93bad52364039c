/*
 * Maps ScaleRecordsEntity objects to the 33-column SCALE_RECORDS_ENTITY table through greenDAO's
 * AbstractDao. The key is the APP_RECORD_ID text column at position 2 and is supplied by the
 * caller. The other columns hold integer ids, text ids, a measure time and many float values.
 * bindValues, readEntity and the Properties ordinals all follow the CREATE TABLE order: property
 * ordinal n is cursor column offset + n and statement parameter n + 1. Null fields are stored as
 * NULL and read back as null, and updateKeyAfterInsert returns the existing key without touching
 * the entity.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.ScaleRecordsEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for table "SCALE_RECORDS_ENTITY".
 */
public class ScaleRecordsEntityDao extends AbstractDao<ScaleRecordsEntity, String> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SCALE_RECORDS_ENTITY";

    /**
     * Properties of entity ScaleRecordsEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals run from 0 to 32 without gaps. The number given here is the cursor offset used
         * in readEntity and one less than the bind index in bindValues.
         */
        public final static Property ServerScaleId = new Property(0, Long.class, "serverScaleId", false, "SERVER_SCALE_ID");
        public final static Property ServerUserId = new Property(1, Long.class, "serverUserId", false, "SERVER_USER_ID");
        /**
         * AppRecordId is the only property flagged as primary key, so loading, updating and
         * deleting by key go through this column.
         */
        public final static Property AppRecordId = new Property(2, String.class, "appRecordId", true, "APP_RECORD_ID");
        public final static Property ServerRecordId = new Property(3, Long.class, "serverRecordId", false, "SERVER_RECORD_ID");
        public final static Property AppUid = new Property(4, String.class, "appUid", false, "APP_UID");
        public final static Property BtId = new Property(5, String.class, "btId", false, "BT_ID");
        public final static Property Mac = new Property(6, String.class, "mac", false, "MAC");
        public final static Property MeasureTime = new Property(7, Long.class, "measureTime", false, "MEASURE_TIME");
        /**
         * Float properties are stored in REAL columns; bindValues widens them to double, and
         * readEntity narrows them back with getFloat.
         */
        public final static Property Resistance = new Property(8, Float.class, "resistance", false, "RESISTANCE");
        public final static Property Fat = new Property(9, Float.class, "fat", false, "FAT");
        public final static Property Weight = new Property(10, Float.class, "weight", false, "WEIGHT");
        public final static Property WaterRate = new Property(11, Float.class, "waterRate", false, "WATER_RATE");
        public final static Property Bmr = new Property(12, Float.class, "bmr", false, "BMR");
        public final static Property VisceralFat = new Property(13, Float.class, "visceralFat", false, "VISCERAL_FAT");
        public final static Property MuscleVolume = new Property(14, Float.class, "muscleVolume", false, "MUSCLE_VOLUME");
        public final static Property SkeletalMuscle = new Property(15, Float.class, "skeletalMuscle", false, "SKELETAL_MUSCLE");
        public final static Property BoneVolume = new Property(16, Float.class, "boneVolume", false, "BONE_VOLUME");
        public final static Property Bmi = new Property(17, Float.class, "bmi", false, "BMI");
        public final static Property Protein = new Property(18, Float.class, "protein", false, "PROTEIN");
        public final static Property BodyScore = new Property(19, Float.class, "bodyScore", false, "BODY_SCORE");
        public final static Property BodyAge = new Property(20, Float.class, "bodyAge", false, "BODY_AGE");
        public final static Property Bpm = new Property(21, Float.class, "bpm", false, "BPM");
        /**
         * Status, Age and Height are the Integer properties among the measurements and use INTEGER
         * columns instead of REAL.
         */
        public final static Property Status = new Property(22, Integer.class, "status", false, "STATUS");
        public final static Property Age = new Property(23, Integer.class, "age", false, "AGE");
        public final static Property Height = new Property(24, Integer.class, "height", false, "HEIGHT");
        public final static Property WeightNoFat = new Property(25, Float.class, "weightNoFat", false, "WEIGHT_NO_FAT");
        public final static Property Smr = new Property(26, Float.class, "smr", false, "SMR");
        public final static Property NormalWeight = new Property(27, Float.class, "normalWeight", false, "NORMAL_WEIGHT");
        public final static Property NormalFat = new Property(28, Float.class, "normalFat", false, "NORMAL_FAT");
        public final static Property NormalBmr = new Property(29, Float.class, "normalBmr", false, "NORMAL_BMR");
        public final static Property WeightControl = new Property(30, Float.class, "weightControl", false, "WEIGHT_CONTROL");
        public final static Property FatControl = new Property(31, Float.class, "fatControl", false, "FAT_CONTROL");
        public final static Property MuscleControl = new Property(32, Float.class, "muscleControl", false, "MUSCLE_CONTROL");
    }

    /**
     * Constructor for use without a session; the second constructor also ties the DAO to a
     * DaoSession.
     */
    public ScaleRecordsEntityDao(DaoConfig config) {
        super(config);
    }

    public ScaleRecordsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept as it is, including its current column
        // set; no columns are added to it.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // This statement fixes the column order, which must stay in step with Properties and both
        // binding methods. APP_RECORD_ID is NOT NULL, so an entity needs a non-null appRecordId
        // before insert.
        db.execSQL("CREATE TABLE " + constraint + "\"SCALE_RECORDS_ENTITY\" (" +
                "\"SERVER_SCALE_ID\" INTEGER," +
                "\"SERVER_USER_ID\" INTEGER," +
                "\"APP_RECORD_ID\" TEXT PRIMARY KEY NOT NULL," +
                "\"SERVER_RECORD_ID\" INTEGER," +
                "\"APP_UID\" TEXT," +
                "\"BT_ID\" TEXT," +
                "\"MAC\" TEXT," +
                "\"MEASURE_TIME\" INTEGER," +
                "\"RESISTANCE\" REAL," +
                "\"FAT\" REAL," +
                "\"WEIGHT\" REAL," +
                "\"WATER_RATE\" REAL," +
                "\"BMR\" REAL," +
                "\"VISCERAL_FAT\" REAL," +
                "\"MUSCLE_VOLUME\" REAL," +
                "\"SKELETAL_MUSCLE\" REAL," +
                "\"BONE_VOLUME\" REAL," +
                "\"BMI\" REAL," +
                "\"PROTEIN\" REAL," +
                "\"BODY_SCORE\" REAL," +
                "\"BODY_AGE\" REAL," +
                "\"BPM\" REAL," +
                "\"STATUS\" INTEGER," +
                "\"AGE\" INTEGER," +
                "\"HEIGHT\" INTEGER," +
                "\"WEIGHT_NO_FAT\" REAL," +
                "\"SMR\" REAL," +
                "\"NORMAL_WEIGHT\" REAL," +
                "\"NORMAL_FAT\" REAL," +
                "\"NORMAL_BMR\" REAL," +
                "\"WEIGHT_CONTROL\" REAL," +
                "\"FAT_CONTROL\" REAL," +
                "\"MUSCLE_CONTROL\" REAL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error and execSQL throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCALE_RECORDS_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScaleRecordsEntity entity) {
        // Clears all 33 parameters so every null field below is written as NULL instead of keeping
        // a value from the statement's previous use.
        stmt.clearBindings();

        Long serverScaleId = entity.getServerScaleId();
        if (serverScaleId != null) {
            stmt.bindLong(1, serverScaleId);
        }

        Long serverUserId = entity.getServerUserId();
        if (serverUserId != null) {
            stmt.bindLong(2, serverUserId);
        }

        String appRecordId = entity.getAppRecordId();
        // If appRecordId is null, parameter 3 stays NULL, and the NOT NULL primary key rejects
        // that on insert.
        if (appRecordId != null) {
            stmt.bindString(3, appRecordId);
        }

        Long serverRecordId = entity.getServerRecordId();
        if (serverRecordId != null) {
            stmt.bindLong(4, serverRecordId);
        }

        String appUid = entity.getAppUid();
        if (appUid != null) {
            stmt.bindString(5, appUid);
        }

        String btId = entity.getBtId();
        if (btId != null) {
            stmt.bindString(6, btId);
        }

        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(7, mac);
        }

        Long measureTime = entity.getMeasureTime();
        if (measureTime != null) {
            stmt.bindLong(8, measureTime);
        }

        Float resistance = entity.getResistance();
        // bindDouble widens the float exactly; e.g. 70.3f becomes 70.30000305175781, and getFloat
        // narrows it back to 70.3f on read.
        if (resistance != null) {
            stmt.bindDouble(9, resistance);
        }

        Float fat = entity.getFat();
        if (fat != null) {
            stmt.bindDouble(10, fat);
        }

        Float weight = entity.getWeight();
        if (weight != null) {
            stmt.bindDouble(11, weight);
        }

        Float waterRate = entity.getWaterRate();
        if (waterRate != null) {
            stmt.bindDouble(12, waterRate);
        }

        Float bmr = entity.getBmr();
        if (bmr != null) {
            stmt.bindDouble(13, bmr);
        }

        Float visceralFat = entity.getVisceralFat();
        if (visceralFat != null) {
            stmt.bindDouble(14, visceralFat);
        }

        Float muscleVolume = entity.getMuscleVolume();
        if (muscleVolume != null) {
            stmt.bindDouble(15, muscleVolume);
        }

        Float skeletalMuscle = entity.getSkeletalMuscle();
        if (skeletalMuscle != null) {
            stmt.bindDouble(16, skeletalMuscle);
        }

        Float boneVolume = entity.getBoneVolume();
        if (boneVolume != null) {
            stmt.bindDouble(17, boneVolume);
        }

        Float bmi = entity.getBmi();
        if (bmi != null) {
            stmt.bindDouble(18, bmi);
        }

        Float protein = entity.getProtein();
        if (protein != null) {
            stmt.bindDouble(19, protein);
        }

        Float bodyScore = entity.getBodyScore();
        if (bodyScore != null) {
            stmt.bindDouble(20, bodyScore);
        }

        Float bodyAge = entity.getBodyAge();
        if (bodyAge != null) {
            stmt.bindDouble(21, bodyAge);
        }

        Float bpm = entity.getBpm();
        if (bpm != null) {
            stmt.bindDouble(22, bpm);
        }

        Integer status = entity.getStatus();
        // Integer fields go through bindLong, and readEntity reads them with getInt, so values in
        // int range come back unchanged.
        if (status != null) {
            stmt.bindLong(23, status);
        }

        Integer age = entity.getAge();
        if (age != null) {
            stmt.bindLong(24, age);
        }

        Integer height = entity.getHeight();
        if (height != null) {
            stmt.bindLong(25, height);
        }

        Float weightNoFat = entity.getWeightNoFat();
        if (weightNoFat != null) {
            stmt.bindDouble(26, weightNoFat);
        }

        Float smr = entity.getSmr();
        if (smr != null) {
            stmt.bindDouble(27, smr);
        }

        Float normalWeight = entity.getNormalWeight();
        if (normalWeight != null) {
            stmt.bindDouble(28, normalWeight);
        }

        Float normalFat = entity.getNormalFat();
        if (normalFat != null) {
            stmt.bindDouble(29, normalFat);
        }

        Float normalBmr = entity.getNormalBmr();
        if (normalBmr != null) {
            stmt.bindDouble(30, normalBmr);
        }

        Float weightControl = entity.getWeightControl();
        if (weightControl != null) {
            stmt.bindDouble(31, weightControl);
        }

        Float fatControl = entity.getFatControl();
        if (fatControl != null) {
            stmt.bindDouble(32, fatControl);
        }

        Float muscleControl = entity.getMuscleControl();
        // Parameter 33 is the last placeholder and matches MUSCLE_CONTROL, the 33rd column.
        if (muscleControl != null) {
            stmt.bindDouble(33, muscleControl);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        // The key is the third column; with offset 0 it is read from column 2, and a NULL there
        // yields a null key.
        return cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected ScaleRecordsEntity readEntity(Cursor cursor, int offset) {
        // Builds an empty entity and fills it through the overload below, so both read paths share
        // one mapping.
        ScaleRecordsEntity entity = new ScaleRecordsEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ScaleRecordsEntity entity, int offset) {
        // Every field is read at offset + ordinal and checked with isNull first, so a NULL column
        // sets null rather than 0 or 0.0.
        entity.setServerScaleId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setAppRecordId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setServerRecordId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setAppUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBtId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMac(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMeasureTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        // Resistance and the other REAL columns are read with getFloat, which narrows the stored
        // double back to float precision.
        entity.setResistance(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setFat(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setWeight(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setWaterRate(cursor.isNull(offset + 11) ? null : cursor.getFloat(offset + 11));
        entity.setBmr(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setVisceralFat(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setMuscleVolume(cursor.isNull(offset + 14) ? null : cursor.getFloat(offset + 14));
        entity.setSkeletalMuscle(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setBoneVolume(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
        entity.setBmi(cursor.isNull(offset + 17) ? null : cursor.getFloat(offset + 17));
        entity.setProtein(cursor.isNull(offset + 18) ? null : cursor.getFloat(offset + 18));
        entity.setBodyScore(cursor.isNull(offset + 19) ? null : cursor.getFloat(offset + 19));
        entity.setBodyAge(cursor.isNull(offset + 20) ? null : cursor.getFloat(offset + 20));
        entity.setBpm(cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21));
        // Columns 22 to 24 are INTEGER and are read with getInt rather than getFloat.
        entity.setStatus(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setAge(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setHeight(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setWeightNoFat(cursor.isNull(offset + 25) ? null : cursor.getFloat(offset + 25));
        entity.setSmr(cursor.isNull(offset + 26) ? null : cursor.getFloat(offset + 26));
        entity.setNormalWeight(cursor.isNull(offset + 27) ? null : cursor.getFloat(offset + 27));
        entity.setNormalFat(cursor.isNull(offset + 28) ? null : cursor.getFloat(offset + 28));
        entity.setNormalBmr(cursor.isNull(offset + 29) ? null : cursor.getFloat(offset + 29));
        entity.setWeightControl(cursor.isNull(offset + 30) ? null : cursor.getFloat(offset + 30));
        entity.setFatControl(cursor.isNull(offset + 31) ? null : cursor.getFloat(offset + 31));
        entity.setMuscleControl(cursor.isNull(offset + 32) ? null : cursor.getFloat(offset + 32));
    }

    @Override
    protected String updateKeyAfterInsert(ScaleRecordsEntity entity, long rowId) {
        // The rowId argument is ignored because the table is keyed by APP_RECORD_ID; the key
        // already on the entity is returned, and the entity is not changed.
        return entity.getAppRecordId();
    }

    @Override
    protected String getKey(ScaleRecordsEntity entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getAppRecordId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Tells the base class that entity objects of this type may be modified in place.
        return true;
    }
}
