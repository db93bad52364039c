/*
 * Submits course practice records to the server and keeps any that are not yet sent in preferences
 * under "courseexerlist". recordExercise loads the pending list into maps, adds today's record,
 * and then either sends the whole list or saves it back when offline. onRequestSuccess clears the
 * stored list only on a successful CourseShare result and starts the award service. Every failure
 * path writes maps back so the records are retried next time. claimBonus is a separate share call
 * that starts the award service when the server returns status 1.
 */
package app.course.presenter;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.function.main.service.AwardService;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.widget.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.course.entity.CourseShare;
import app.course.entity.CourseUpdate;
import app.course.view.ExerciseView;
import app.data.entity.CardShareEntity;
import app.net.ResultCallback;
import app.net.api.ApiRequests;

/**
 *  @功能 锻炼提交
 */

public class ExerciseRecordPresenter extends BasePresenter<BaseEntity, ExerciseView> {

    /**
     * Pending records shared between recordExercise and the request callbacks; it is null until
     * recordExercise has run.
     */
    public ArrayList<CourseUpdate> maps;

    public ExerciseRecordPresenter(ExerciseView commonUserView) {
        super(commonUserView);
    }

    @Override
    public void start() {

    }

    @Override
    public void onRequestFail(int status, String msg) {
        // A toast appears only for status 200; other failures are silent apart from the view
        // callback.
        if (status == 200){
            ToastUtil.showCustomToast(msg);
        }
        if (getView()!= null) {
            getView().hideLoading();
            getView().onExerciseSubmitted(null);
        }
        SPUtils.putString("courseexerlist",new Gson().toJson(maps));
    }

    /**
     * Only the first call on a given day stores its id as the bonus course; later calls that day
     * leave it unchanged.
     */
    public void saveTodayFlag(int id){
        String TIME_NOW = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
        String EXERCISE_EXCE_TODAY = SPUtils.getString("course_todayexer_flagstr", "");
        if (!TIME_NOW.equals(EXERCISE_EXCE_TODAY)) {
            SPUtils.putString("course_todayexer_flagstr", TIME_NOW);
            SPUtils.putInt("bonus_courseid",id);
        }
    }

    /**
     * A record is added unless one for the same course id is already dated today. For example,
     * practising course 5 twice in one day keeps one entry, while practising it again the next day
     * adds a second.
     */
    public void recordExercise(int id){
        Gson gson = new Gson();
        maps = gson.fromJson(SPUtils.getString("courseexerlist",""),new TypeToken<ArrayList<CourseUpdate>>(){}.getType());
        // An empty or missing preference parses to null, so a new list is started.
        if (maps == null){
            maps = new ArrayList<>();
        }
        CourseUpdate update = new CourseUpdate();
        update.setCourseId(id);
        update.setPracticeTimeMillis(System.currentTimeMillis());
        boolean isAdd = true;
        for (CourseUpdate courseUpdate:maps){
            if (id == courseUpdate.getCourseId()){
                String today = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
                String istoday = TimeUtils.milliseconds2String(courseUpdate.getPracticeTimeMillis(),TimeUtils.EN_YYYY_MM_DD_SDF.get());
                if (today.equals(istoday)){
                    isAdd = false;
                    break;
                }
            }
        }
        if (isAdd){
            maps.add(update);
        }
        if (NetWorkUtils.isAvailable(getContext())) {
            if (getView()!= null)getView().showLoading(true,null);
            ApiRequests.addCoursePractice(maps, this);
        }else {
            if (getView() != null)getView().onExerciseSubmitted(null);
            SPUtils.putString("courseexerlist",gson.toJson(maps));
        }
    }

    @Override
    public void onRequestSuccess(BaseEntity baseEntity) {
        if (getView()!= null) {
            getView().hideLoading();
        }
        Gson gson = new Gson();
        try {
            // Success requires a successful entity whose result is a CourseShare; any other result
            // keeps the records for a later retry.
            if (baseEntity != null && baseEntity.isSuccess() && baseEntity.getResult() instanceof CourseShare) {
                CourseShare result = (CourseShare) baseEntity.getResult();
                if (getView()!= null) {
                    getView().onExerciseSubmitted(result);
                }
                SPUtils.remove("courseexerlist");
                // 调用发放奖励接口
                AwardService.Companion.start(MainApplication.Companion.getApplication());
            } else {
                if (getView() != null)getView().onExerciseSubmitted(null);
                SPUtils.putString("courseexerlist",gson.toJson(maps));
            }
        } catch (Exception e) {
            if (getView() != null)getView().onExerciseSubmitted(null);
            SPUtils.putString("courseexerlist",gson.toJson(maps));
        }

    }

    public void claimBonus(int id) {
        // Returns with no callback when there is no network, so the caller gets no notice.
        if (!NetWorkUtils.isAvailable(MainApplication.getApplication())){
            return;
        }
        ApiRequests.shareCard(id, new ResultCallback<BaseEntity<CardShareEntity>>() {
            @Override
            public void onSuccess(BaseEntity<CardShareEntity> baseEntity) {
                if (baseEntity != null && baseEntity.isSuccess()
                        && baseEntity.getResult() != null) {
                    CardShareEntity sbox = baseEntity.getResult();
                    // The award service starts only when the returned status is 1.
                    if (sbox.getStatus() == 1) {
                        // 调用发放奖励接口
                        AwardService.Companion.start(MainApplication.getApplication());
                    }
                }
            }

            @Override
            public void onFail(int i, String s) {

            }
        });
    }
}
