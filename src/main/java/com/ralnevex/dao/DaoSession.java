/*
 * Holds one DAO per entity, all working on a single database. For each DAO the constructor copies
 * its DaoConfig from DaoMaster's map, gives the copy an identity scope of the requested type,
 * builds the DAO on that copy and registers it under its entity class. That registration lets the
 * base session's generic methods find the right DAO. The config fields keep the scopes reachable
 * so that clear can empty them later. The getters return the same DAO instances for the whole life
 * of the session.
 */
package com.ralnevex.dao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import com.ralnevex.entity.MessageEntity;
import com.ralnevex.entity.DLEntity;
import com.ralnevex.entity.FeedsEntity;
import com.ralnevex.entity.ExpertListenHistoryEntity;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.CourseEntity;
import com.ralnevex.entity.InsuranceMsgEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * greenDAO 2 session: one DAO per entity, sharing an identity scope.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-local copies of the master's configs. Each one holds the identity scope that its DAO
     * reads from and writes to.
     */
    private final DaoConfig messageEntityDaoConfig;
    private final DaoConfig dLEntityDaoConfig;
    private final DaoConfig feedsEntityDaoConfig;
    private final DaoConfig expertListenHistoryEntityDaoConfig;
    private final DaoConfig scaleEntityDaoConfig;
    private final DaoConfig scaleUserEntityDaoConfig;
    private final DaoConfig scaleRecordsEntityDaoConfig;
    private final DaoConfig courseEntityDaoConfig;
    private final DaoConfig insuranceMsgEntityDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and never replaced.
     */
    private final MessageEntityDao messageEntityDao;
    private final DLEntityDao dLEntityDao;
    private final FeedsEntityDao feedsEntityDao;
    private final ExpertListenHistoryEntityDao expertListenHistoryEntityDao;
    private final ScaleEntityDao scaleEntityDao;
    private final ScaleUserEntityDao scaleUserEntityDao;
    private final ScaleRecordsEntityDao scaleRecordsEntityDao;
    private final CourseEntityDao courseEntityDao;
    private final InsuranceMsgEntityDao insuranceMsgEntityDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning gives this session its own DaoConfig. The identity scope set on the next line
        // therefore belongs to this session, not to the map that every session from the same
        // DaoMaster receives. If the map has no entry for the class, get returns null and this
        // line throws.
        messageEntityDaoConfig = daoConfigMap.get(MessageEntityDao.class).clone();
        // With IdentityScopeType.Session, loaded entities are cached by key for this DAO. With
        // None, no cache is kept and each load builds a new object.
        messageEntityDaoConfig.initIdentityScope(type);

        dLEntityDaoConfig = daoConfigMap.get(DLEntityDao.class).clone();
        dLEntityDaoConfig.initIdentityScope(type);

        feedsEntityDaoConfig = daoConfigMap.get(FeedsEntityDao.class).clone();
        feedsEntityDaoConfig.initIdentityScope(type);

        expertListenHistoryEntityDaoConfig = daoConfigMap.get(ExpertListenHistoryEntityDao.class).clone();
        expertListenHistoryEntityDaoConfig.initIdentityScope(type);

        scaleEntityDaoConfig = daoConfigMap.get(ScaleEntityDao.class).clone();
        scaleEntityDaoConfig.initIdentityScope(type);

        scaleUserEntityDaoConfig = daoConfigMap.get(ScaleUserEntityDao.class).clone();
        scaleUserEntityDaoConfig.initIdentityScope(type);

        scaleRecordsEntityDaoConfig = daoConfigMap.get(ScaleRecordsEntityDao.class).clone();
        scaleRecordsEntityDaoConfig.initIdentityScope(type);

        courseEntityDaoConfig = daoConfigMap.get(CourseEntityDao.class).clone();
        courseEntityDaoConfig.initIdentityScope(type);

        insuranceMsgEntityDaoConfig = daoConfigMap.get(InsuranceMsgEntityDao.class).clone();
        insuranceMsgEntityDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its scope, because each DAO takes its
        // identity scope from the config passed in here.
        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);
        dLEntityDao = new DLEntityDao(dLEntityDaoConfig, this);
        feedsEntityDao = new FeedsEntityDao(feedsEntityDaoConfig, this);
        expertListenHistoryEntityDao = new ExpertListenHistoryEntityDao(expertListenHistoryEntityDaoConfig, this);
        scaleEntityDao = new ScaleEntityDao(scaleEntityDaoConfig, this);
        scaleUserEntityDao = new ScaleUserEntityDao(scaleUserEntityDaoConfig, this);
        scaleRecordsEntityDao = new ScaleRecordsEntityDao(scaleRecordsEntityDaoConfig, this);
        courseEntityDao = new CourseEntityDao(courseEntityDaoConfig, this);
        insuranceMsgEntityDao = new InsuranceMsgEntityDao(insuranceMsgEntityDaoConfig, this);

        // Maps each entity class to its DAO so that the session's generic calls are routed
        // correctly; for example, an insert of a DLEntity goes to dLEntityDao.
        registerDao(MessageEntity.class, messageEntityDao);
        registerDao(DLEntity.class, dLEntityDao);
        registerDao(FeedsEntity.class, feedsEntityDao);
        registerDao(ExpertListenHistoryEntity.class, expertListenHistoryEntityDao);
        registerDao(ScaleEntity.class, scaleEntityDao);
        registerDao(ScaleUserEntity.class, scaleUserEntityDao);
        registerDao(ScaleRecordsEntity.class, scaleRecordsEntityDao);
        registerDao(CourseEntity.class, courseEntityDao);
        registerDao(InsuranceMsgEntity.class, insuranceMsgEntityDao);
    }

    /** Empties the identity scopes: rows are read from the database again. */
    public void clear() {
        // After clearing, the next load of any row builds a new object from the database. Objects
        // loaded earlier stay usable but are no longer the ones returned by later loads.
        messageEntityDaoConfig.getIdentityScope().clear();
        dLEntityDaoConfig.getIdentityScope().clear();
        feedsEntityDaoConfig.getIdentityScope().clear();
        expertListenHistoryEntityDaoConfig.getIdentityScope().clear();
        scaleEntityDaoConfig.getIdentityScope().clear();
        scaleUserEntityDaoConfig.getIdentityScope().clear();
        scaleRecordsEntityDaoConfig.getIdentityScope().clear();
        courseEntityDaoConfig.getIdentityScope().clear();
        insuranceMsgEntityDaoConfig.getIdentityScope().clear();
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

    /**
     * Returns the same instance on every call, bound to this session's identity scope.
     */
    public DLEntityDao getDLEntityDao() {
        return dLEntityDao;
    }

    public FeedsEntityDao getFeedsEntityDao() {
        return feedsEntityDao;
    }

    public ExpertListenHistoryEntityDao getExpertListenHistoryEntityDao() {
        return expertListenHistoryEntityDao;
    }

    public ScaleEntityDao getScaleEntityDao() {
        return scaleEntityDao;
    }

    public ScaleUserEntityDao getScaleUserEntityDao() {
        return scaleUserEntityDao;
    }

    public ScaleRecordsEntityDao getScaleRecordsEntityDao() {
        return scaleRecordsEntityDao;
    }

    public CourseEntityDao getCourseEntityDao() {
        return courseEntityDao;
    }

    public InsuranceMsgEntityDao getInsuranceMsgEntityDao() {
        return insuranceMsgEntityDao;
    }
}
