/*
 * Reads and deletes per-user expert listen-history rows through the greenDAO session inherited
 * from DaoManager, keyed by the AnswerId and UserId columns. Each method builds a fresh
 * QueryBuilder, adds its conditions and runs it at once, so no query is cached between calls.
 */
package app.dao;

import android.content.Context;

import com.ralnevex.dao.ExpertListenHistoryEntityDao;
import com.ralnevex.entity.ExpertListenHistoryEntity;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class ExpertListenHistoryService extends DaoManager {


    public ExpertListenHistoryService(Context context) {
        super(context);
    }

    /**
     * 根据文章Id删除相关实体
     *
     * @param articleId
     */
    public void deleteListenHistory(long articleId) {
        // One SQL delete matching AnswerId for every user; entities already loaded stay in the
        // session's identity scope because they are not detached.
        session.getExpertListenHistoryEntityDao().queryBuilder()
                .where(ExpertListenHistoryEntityDao.Properties.AnswerId.eq(articleId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * 根据用户ID查询专家解读文章历史实体
     *
     * @param userId
     * @return
     */
    public List<ExpertListenHistoryEntity> queryListenHistory(long userId) {
        QueryBuilder<ExpertListenHistoryEntity> query = session.getExpertListenHistoryEntityDao().queryBuilder();
        query.where(ExpertListenHistoryEntityDao.Properties.UserId.eq(userId));
        //更新时间降序
        query.orderDesc(ExpertListenHistoryEntityDao.Properties.UpdateTime);
        return query.build().list();
    }

    /**
     * 根据文章ID和用户ID查询专家解读文章使用纪录实体
     *
     * @param userId
     * @param articleId
     * @return
     */
    public ExpertListenHistoryEntity findListenHistory(long userId, long articleId) {
        QueryBuilder<ExpertListenHistoryEntity> query = session.getExpertListenHistoryEntityDao().queryBuilder();
        // Conditions passed together to where are ANDed, so the row must match both the article
        // and the user.
        query.where(ExpertListenHistoryEntityDao.Properties.AnswerId.eq(articleId),
                ExpertListenHistoryEntityDao.Properties.UserId.eq(userId));
        List<ExpertListenHistoryEntity> entities = query.build().list();

        // No match gives null rather than an empty list; if several rows match, only the first
        // returned is used.
        if (null == entities || entities.isEmpty()) {
            return null;
        }
        return entities.get(0);
    }

}
