/*
 * Maps FeedsEntity objects to the FEEDS_ENTITY table, the widest of these tables, for greenDAO's
 * AbstractDao. bindValues writes the twenty-seven fields into parameters 1 to 27. readEntity reads
 * them back from cursor positions offset to offset+26. updateKeyAfterInsert copies the rowid of an
 * inserted row into the entity. Fields come in three Java types, each with its own bind and read
 * calls. Integer fields go through bindLong and getInt, Long fields through bindLong and getLong,
 * and String fields through bindString and getString.
 */
package com.ralnevex.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralnevex.entity.FeedsEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 DAO for table "FEEDS_ENTITY".
 */
public class FeedsEntityDao extends AbstractDao<FeedsEntity, Long> {

    /**
     * Must match the quoted name written out in createTable and dropTable.
     */
    public static final String TABLENAME = "FEEDS_ENTITY";

    /**
     * Properties of entity FeedsEntity. Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the cursor offset and the bind index minus one. For example, Title
         * has ordinal 4, so it is read at offset+4 and bound as parameter 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * GroupType, Type, MessageType, ShowType and TagId are Integer fields. TagId here is an
         * Integer, while ExpertListenHistoryEntityDao stores its TagId as a Long.
         */
        public final static Property GroupType = new Property(1, Integer.class, "groupType", false, "GROUP_TYPE");
        public final static Property Type = new Property(2, Integer.class, "type", false, "TYPE");
        public final static Property MessageType = new Property(3, Integer.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        /**
         * The time fields ADD_TIME to END_TIME, and READ_TIME and PUBLISH_DATE, are Long values in
         * INTEGER columns. This class does not convert or check them.
         */
        public final static Property AddTime = new Property(5, Long.class, "addTime", false, "ADD_TIME");
        public final static Property ItemTime = new Property(6, Long.class, "itemTime", false, "ITEM_TIME");
        public final static Property BeginTime = new Property(7, Long.class, "beginTime", false, "BEGIN_TIME");
        public final static Property EndTime = new Property(8, Long.class, "endTime", false, "END_TIME");
        public final static Property ShowType = new Property(9, Integer.class, "showType", false, "SHOW_TYPE");
        public final static Property ReadTime = new Property(10, Long.class, "readTime", false, "READ_TIME");
        public final static Property InfoId = new Property(11, Long.class, "infoId", false, "INFO_ID");
        public final static Property TagId = new Property(12, Integer.class, "tagId", false, "TAG_ID");
        public final static Property TagName = new Property(13, String.class, "tagName", false, "TAG_NAME");
        public final static Property Img = new Property(14, String.class, "img", false, "IMG");
        public final static Property Url = new Property(15, String.class, "url", false, "URL");
        /**
         * LikeNum is a String in a TEXT column, so SQL ordering on it compares text; for example,
         * "9" sorts after "10".
         */
        public final static Property LikeNum = new Property(16, String.class, "likeNum", false, "LIKE_NUM");
        public final static Property PublishDate = new Property(17, Long.class, "publishDate", false, "PUBLISH_DATE");
        public final static Property Describe = new Property(18, String.class, "describe", false, "DESCRIBE");
        public final static Property AnsrId = new Property(19, Long.class, "ansrId", false, "ANSR_ID");
        public final static Property VideoUrl = new Property(20, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property DoctorHeader = new Property(21, String.class, "doctorHeader", false, "DOCTOR_HEADER");
        public final static Property DoctorName = new Property(22, String.class, "doctorName", false, "DOCTOR_NAME");
        public final static Property Litimg = new Property(23, String.class, "litimg", false, "LITIMG");
        /**
         * HeartRate, BloodOxygen and BloodViscosity are stored as TEXT, so any numeric handling
         * happens outside this DAO.
         */
        public final static Property HeartRate = new Property(24, String.class, "heartRate", false, "HEART_RATE");
        public final static Property BloodOxygen = new Property(25, String.class, "bloodOxygen", false, "BLOOD_OXYGEN");
        public final static Property BloodViscosity = new Property(26, String.class, "bloodViscosity", false, "BLOOD_VISCOSITY");
    }

    public FeedsEntityDao(DaoConfig config) {
        // Builds the DAO without a session. DaoSession always uses the two-argument constructor
        // below.
        super(config);
    }

    public FeedsEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, creating the table again fails with an SQLException.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only "_id" has a constraint, INTEGER PRIMARY KEY, which makes it SQLite's rowid. Every
        // other column accepts NULL and duplicate values.
        db.execSQL("CREATE TABLE " + constraint + "\"FEEDS_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"GROUP_TYPE\" INTEGER," +
                "\"TYPE\" INTEGER," +
                "\"MESSAGE_TYPE\" INTEGER," +
                "\"TITLE\" TEXT," +
                "\"ADD_TIME\" INTEGER," +
                "\"ITEM_TIME\" INTEGER," +
                "\"BEGIN_TIME\" INTEGER," +
                "\"END_TIME\" INTEGER," +
                "\"SHOW_TYPE\" INTEGER," +
                "\"READ_TIME\" INTEGER," +
                "\"INFO_ID\" INTEGER," +
                "\"TAG_ID\" INTEGER," +
                "\"TAG_NAME\" TEXT," +
                "\"IMG\" TEXT," +
                "\"URL\" TEXT," +
                "\"LIKE_NUM\" TEXT," +
                "\"PUBLISH_DATE\" INTEGER," +
                "\"DESCRIBE\" TEXT," +
                "\"ANSR_ID\" INTEGER," +
                "\"VIDEO_URL\" TEXT," +
                "\"DOCTOR_HEADER\" TEXT," +
                "\"DOCTOR_NAME\" TEXT," +
                "\"LITIMG\" TEXT," +
                "\"HEART_RATE\" TEXT," +
                "\"BLOOD_OXYGEN\" TEXT," +
                "\"BLOOD_VISCOSITY\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table fails.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FEEDS_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FeedsEntity entity) {
        // Resets every parameter to NULL. Each null field below is skipped rather than bound, so
        // it is stored as NULL instead of inheriting an earlier entity's value.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, so an insert lets SQLite choose the rowid.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // Integers are widened for bindLong; for example, groupType 2 is bound as 2L in parameter
        // 2 and read back with getInt at offset+1.
        Integer groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindLong(2, groupType);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(3, type);
        }

        Integer messageType = entity.getMessageType();
        if (messageType != null) {
            stmt.bindLong(4, messageType);
        }

        // Title is the first String field, at parameter 5, placed between the Integer MESSAGE_TYPE
        // and the Long ADD_TIME columns.
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        Long addTime = entity.getAddTime();
        if (addTime != null) {
            stmt.bindLong(6, addTime);
        }

        Long itemTime = entity.getItemTime();
        if (itemTime != null) {
            stmt.bindLong(7, itemTime);
        }

        Long beginTime = entity.getBeginTime();
        if (beginTime != null) {
            stmt.bindLong(8, beginTime);
        }

        Long endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(9, endTime);
        }

        Integer showType = entity.getShowType();
        if (showType != null) {
            stmt.bindLong(10, showType);
        }

        Long readTime = entity.getReadTime();
        if (readTime != null) {
            stmt.bindLong(11, readTime);
        }

        Long infoId = entity.getInfoId();
        if (infoId != null) {
            stmt.bindLong(12, infoId);
        }

        // TagId is bound as a long here but read with getInt at offset+12.
        Integer tagId = entity.getTagId();
        if (tagId != null) {
            stmt.bindLong(13, tagId);
        }

        String tagName = entity.getTagName();
        if (tagName != null) {
            stmt.bindString(14, tagName);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(15, img);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(16, url);
        }

        // LikeNum is bound as a string even though the name suggests a count, matching its TEXT
        // column.
        String likeNum = entity.getLikeNum();
        if (likeNum != null) {
            stmt.bindString(17, likeNum);
        }

        Long publishDate = entity.getPublishDate();
        if (publishDate != null) {
            stmt.bindLong(18, publishDate);
        }

        String describe = entity.getDescribe();
        if (describe != null) {
            stmt.bindString(19, describe);
        }

        // AnsrId is a Long at parameter 20, matching the INTEGER column ANSR_ID.
        Long ansrId = entity.getAnsrId();
        if (ansrId != null) {
            stmt.bindLong(20, ansrId);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(21, videoUrl);
        }

        String doctorHeader = entity.getDoctorHeader();
        if (doctorHeader != null) {
            stmt.bindString(22, doctorHeader);
        }

        String doctorName = entity.getDoctorName();
        if (doctorName != null) {
            stmt.bindString(23, doctorName);
        }

        String litimg = entity.getLitimg();
        if (litimg != null) {
            stmt.bindString(24, litimg);
        }

        String heartRate = entity.getHeartRate();
        if (heartRate != null) {
            stmt.bindString(25, heartRate);
        }

        String bloodOxygen = entity.getBloodOxygen();
        if (bloodOxygen != null) {
            stmt.bindString(26, bloodOxygen);
        }

        // BloodViscosity is the last parameter, 27, matching the twenty-seventh column and
        // offset+26 in readEntity.
        String bloodViscosity = entity.getBloodViscosity();
        if (bloodViscosity != null) {
            stmt.bindString(27, bloodViscosity);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected FeedsEntity readEntity(Cursor cursor, int offset) {
        FeedsEntity entity = new FeedsEntity();
        // Uses the three-argument overload so that a new object and a refreshed object are filled
        // the same way.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, FeedsEntity entity, int offset) {
        // Each field is set from the column at offset plus its Property ordinal, with isNull
        // turning a NULL column into a null field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Integer columns are read with getInt, the counterpart of the widening bindLong in
        // bindValues.
        entity.setGroupType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setMessageType(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAddTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setItemTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setBeginTime(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setShowType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setReadTime(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setInfoId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setTagId(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setTagName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setImg(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setLikeNum(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setPublishDate(cursor.isNull(offset + 17) ? null : cursor.getLong(offset + 17));
        entity.setDescribe(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAnsrId(cursor.isNull(offset + 19) ? null : cursor.getLong(offset + 19));
        entity.setVideoUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDoctorHeader(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setDoctorName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLitimg(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setHeartRate(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setBloodOxygen(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        // The last column, offset+26, is BLOOD_VISCOSITY. A new column would go at offset+27 and
        // needs matching entries in Properties, createTable and bindValues.
        entity.setBloodViscosity(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
    }

    @Override
    protected Long updateKeyAfterInsert(FeedsEntity entity, long rowId) {
        // For example, an insert that SQLite assigns rowid 12 leaves the entity with id 12 and
        // returns 12 as its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(FeedsEntity entity) {
        // A null entity or an unsaved entity with a null id yields a null key.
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
