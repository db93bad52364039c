/*
 * Builds one flat display list from a set of doctors and a set of expert answers and delivers it
 * to the callback. start shows loading and then calls mergeData. The merge runs on ThreadPool, and
 * the result is posted to the UI thread through MergeTask, which also hides loading. Doctors keep
 * their given order, and each doctor is followed by their answers in answer-list order.
 */
package app.health.presenter;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.voicelib.data.preformatdata.HealthJsonData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import app.health.callback.ResultCallback;
import app.view.BaseView;
import kotlin.jvm.internal.Intrinsics;

/**
 *  @功能 获取所有的专家列表和解答
 */

public final class DoctorAnswerPresenter extends BasePresenter<Object, ResultCallback> {
    /**
     * Doctors passed in by the caller; they are read only on the worker thread during a merge.
     */
    public final ArrayList<HealthJsonData.DoctorItemData> doctors;

    /**
     * Answers to group under doctors by matching doctor id.
     */
    public final ArrayList<HealthJsonData.ExpertAnswerItemData> expertAnswers;


    /**
     * Null arguments fail fast through the Kotlin intrinsic checks before any field is set.
     */
    public DoctorAnswerPresenter(ArrayList<HealthJsonData.DoctorItemData> doctorList, java.util.ArrayList<HealthJsonData.ExpertAnswerItemData> expertAnswerList, ResultCallback view) {
        super(view);
        Intrinsics.checkNotNullParameter(doctorList, "doctorList");
        Intrinsics.checkNotNullParameter(expertAnswerList, "expertAnswerList");
        Intrinsics.checkNotNullParameter(view, "view");
        this.doctors = doctorList;
        this.expertAnswers = expertAnswerList;
    }

    @Override
    public void start() {
        ResultCallback view = getView();
        if (view != null) {
            BaseView.ViewDefaults.showLoading(view, false, null, 3, null);
        }
        mergeData();
    }

    public final void mergeData() {
        ThreadPool.init().execute(new Runnable() {

            @Override
            public final void run() {
                // Serialising and parsing back gives the worker its own copies, so the merge does
                // not iterate the caller's lists directly.
                String doctorJson = new Gson().toJson(doctors);
                String expertAnswerJson = new Gson().toJson(expertAnswers);
                List<HealthJsonData.DoctorItemData> doctorList = new Gson().fromJson(doctorJson, new DoctorListTypeToken().getType());
                Intrinsics.checkNotNullExpressionValue(doctorList, "Gson().fromJson(doctorLi\u2026ctorItemData>>() {}.type)");
                List<HealthJsonData.ExpertAnswerItemData> expertAnswerList = new Gson().fromJson(expertAnswerJson, new AnswerListTypeToken().getType());
                Intrinsics.checkNotNullExpressionValue(expertAnswerList, "Gson().fromJson(expertAn\u2026swerItemData>>() {}.type)");
                List arrayList = new ArrayList();
                // Each doctor is followed by that doctor's answers
                for (HealthJsonData.DoctorItemData doctorItemData : doctorList) {
                    arrayList.add(doctorItemData);
                    for (HealthJsonData.ExpertAnswerItemData expertAnswerItemData : expertAnswerList) {
                        // An answer whose doctor id matches no doctor is left out; an answer
                        // matching two doctors appears under each of them.
                        if (doctorItemData.getDoctorId() == expertAnswerItemData.getDoctorId()) {
                            arrayList.add(expertAnswerItemData);
                        }
                    }
                }
                // A plain Object is always appended last, so the list is never empty, even when
                // both inputs are empty.
                arrayList.add(new Object());
                // The view is read again at the end of the run, so no result is posted if it has
                // gone by then.
                ResultCallback view = getView();
                if (view != null) {
                    CommonUtil.runOnUIThread(new MergeTask(view, arrayList));
                }
            }
        });
    }

    @Override
    public void onRequestFail(int status, String msg) {
    }

    @Override
    public void onRequestSuccess(Object result) {
    }
}
