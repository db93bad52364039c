/*
 * Keeps a per-member local store of listened expert answers, reached through
 * Services.getExpertHistoryService() and keyed by the member id read from UserManager on each
 * call. saveRadio either refreshes the stored record for the same answer or inserts a new one
 * filled by fillEntity, then trims the store to 200 records. syncLocalHistory moves records stored
 * under member id 0 to the current member, replacing that member's copy of the same answer.
 * deleteHistory removes either the member's whole list or single records by id, and getHistory
 * returns the member's list as queried.
 */
package app.expert.listenhistory;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.entity.ExpertListenHistoryEntity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertRadioEntity;
import com.ralnevex.utils.ListUtils;
import com.ralnevex.utils.date.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import app.dao.Services;

public class ExpertListenHistoryHelper {


    /**
     * Walks from the end of the queried list and deletes every record at index 200 or above, so
     * with 203 records indices 202, 201 and 200 go and the first 200 in query order stay; an empty
     * list leaves the store as is.
     */
    public static void trimHistory() {
        long membId = UserManager.INSTANCE.getUser().getMembId();
        List<ExpertListenHistoryEntity> localHistory = Services.getExpertHistoryService().queryListenHistory(membId);
        if (!ListUtils.isEmpty(localHistory)) {
            int length = localHistory.size();
            // 超过200条时删除多余的记录
            for (int index = length - 1; index >= 200; index--) {
                ExpertListenHistoryEntity entity = localHistory.get(index);
                Services.getExpertHistoryService().delete(entity);
            }
        }
    }

    /**
     * 删除本地缓存的历史记录
     */
    public static void deleteHistory(final ArrayList<Long> ids, final boolean checkAll) {
        if (checkAll) {
            // This clears only the current member's stored records.
            long membId = UserManager.INSTANCE.getUser().getMembId();
            List<ExpertListenHistoryEntity> localHistory = Services.getExpertHistoryService().queryListenHistory(membId);
            if (!ListUtils.isEmpty(localHistory)) {
                for (ExpertListenHistoryEntity entity : localHistory) {
                    Services.getExpertHistoryService().delete(entity);
                }
            }
        } else {
            // With checkAll false, each id is passed to deleteListenHistory on its own, and a null
            // list deletes nothing.
            if (ids != null) {
                for (Long id : ids) {
                    Services.getExpertHistoryService().deleteListenHistory(id);
                }
            }
        }
    }

    /**
     * 获取本地历史播放记录
     */
    public static List<ExpertListenHistoryEntity> getHistory() {
        long membId = UserManager.INSTANCE.getUser().getMembId();
        return Services.getExpertHistoryService().queryListenHistory(membId);
    }


    /**
     * 同步历史播放记录
     */
    public static void syncLocalHistory() {
        long membId = UserManager.INSTANCE.getUser().getMembId();
        // Member id 0 selects the records stored under that id, which the loop then hands to the
        // current member.
        List<ExpertListenHistoryEntity> localHistory = Services.getExpertHistoryService().queryListenHistory(0L);
        if (!ListUtils.isEmpty(localHistory)) {
            for (ExpertListenHistoryEntity entity : localHistory) {
                ExpertListenHistoryEntity duplicate = Services.getExpertHistoryService().findListenHistory(membId, entity.getAnswerId());
                // Deleting the member's own record for the same answer first leaves one record per
                // member and answer after this entity is reassigned, which is the pair saveRadio
                // looks up.
                if (duplicate != null) {
                    Services.getExpertHistoryService().delete(duplicate);
                }
                entity.setUserId(membId);
                Services.getExpertHistoryService().update(entity);
            }
        }
    }

    public static void saveRadio(ExpertRadioEntity answer) {
        long membId = UserManager.INSTANCE.getUser().getMembId();
        // The lookup by member and answer id decides between refreshing the stored record and
        // inserting a new one.
        ExpertListenHistoryEntity existed = Services.getExpertHistoryService().findListenHistory(membId, answer.getAnswer().getAnswerId());
        if (existed == null) {
            ExpertListenHistoryEntity entity = new ExpertListenHistoryEntity();
            fillEntity(entity, answer);
            Services.getExpertHistoryService().insert(entity);
            // Only an insert can grow the store, so the 200-record trim runs here and not after an
            // update.
            trimHistory();
        } else {
            fillEntity(existed, answer);
            Services.getExpertHistoryService().update(existed);
        }
    }

    /**
     * Copies the answer and doctor fields onto the entity and stamps the current time and member
     * id, so an update also refreshes the record's time.
     */
    public static void fillEntity(ExpertListenHistoryEntity entity, ExpertRadioEntity answer) {
        entity.setAnswerId(answer.getAnswer().getAnswerId());
        entity.setUpdateTime(TimeUtils.getCurTimeMills());
        entity.setUserId(UserManager.INSTANCE.getUser().getMembId());
        entity.setDoctorId(answer.getDoctor().getDoctorId());
        entity.setHead(answer.getDoctor().getHead());
        entity.setName(answer.getDoctor().getName());
        entity.setListenTimes((long) answer.getAnswer().getListenTimes());
        entity.setPosition(answer.getDoctor().getPosition());
        entity.setRadioUrl(answer.getAnswer().getRadioUrl());
        entity.setVideoUrl(answer.getAnswer().getVideoUrl());
        entity.setLitimg(answer.getAnswer().getLitimg());
        entity.setTitle(answer.getAnswer().getTitle());
        entity.setTagId(answer.getAnswer().getTagId());
    }

}
