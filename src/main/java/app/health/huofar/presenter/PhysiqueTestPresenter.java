/*
 * Runs the question-by-question physique test: questions come from the local question database,
 * are filtered by the user's sex, and answers are stored per question index as sets of chosen
 * options. onAnswerSelected and advanceQuestion move currentIndex forward and refresh the view.
 * saveProgress and restoreProgress keep answers and index in shared preferences as JSON so a test
 * can be resumed. submit turns the answers into one score per group with buildHabitusList, and on
 * success clears stored progress and the habitus cache.
 */
package app.health.huofar.presenter;

import android.text.TextUtils;
import android.util.SparseArray;

import app.assistant.bridge.PhysiqueCache;
import app.card.bundle.FeedManager;
import app.health.huofar.question.QuestionDatabase;
import app.health.physique.data.PhysiqueManager;
import app.health.huofar.view.PhysiqueTestView;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.stats.upload.StatsUploader;
import app.view.BaseView;

import com.ralnevex.common.account.User;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.function.health.huofar.entity.HabitusSaveEntity;
import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueTestProgressEntity;
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity;
import com.ralnevex.main.function.main.service.SyncTaskService;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.widget.toast.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.text.StringsKt;

import kotlin.text.StringsKt;

/**
 * 体质测试节目（问答 ）
 */
public final class PhysiqueTestPresenter extends BasePresenter<Object, PhysiqueTestView> {
    /**
     * filterQuestionsBySex removes entries from this same list, so indexes in answers refer to the
     * filtered list.
     */
    public final List<PhysiqueTestQuestionEntity> questions = QuestionDatabase.shared.loadQuestions(getContext());
    public int currentIndex = 0;
    /**
     * Key: question index in questions; value: the indexes of the chosen options, of which only
     * the first is scored.
     */
    public SparseArray<Set<Integer>> answers = new SparseArray<>();

    public PhysiqueTestPresenter(PhysiqueTestView pageView) {
        super(pageView);
    }

    @Override
    public void start() {
        // Filtering comes before showQuestions and before any index is read, since it shrinks the
        // list.
        int sex = filterQuestionsBySex(questions);
        if (getView() != null) getView().showQuestions(questions, sex);
        if (getView() != null) getView().updateAnswer(currentIndex + 1, questions.size());

        // A saved test is only offered to the view here; its answers are loaded when
        // restoreProgress is called with that entity.
        String json = SPUtils.getString("huofar_physique_test_progress_cache", "");
        if(!TextUtils.isEmpty(json)) {
            HuofarPhysiqueTestProgressEntity progress = new Gson().fromJson(json, HuofarPhysiqueTestProgressEntity.class);
            if(progress != null) {
                progress.setAnswers(progress.getAnswers());
                if(getView() != null) getView().showTestProgress(progress);
            }
        }
    }

    @Override
    public void onRequestSuccess(Object entity) {

    }

    @Override
    public void onRequestFail(int errorCode, String errorMsg) {

    }

    public void onAnswerSelected(PhysiqueTestQuestionEntity question, Set<Integer> selectResult, int currentIndex) {
        // Re-answering an earlier question only overwrites its stored set; the index moves on only
        // when the answered question is the current one.
        answers.put(currentIndex, selectResult);
        if (this.currentIndex == currentIndex) {
            this.currentIndex++;

            advanceQuestion();
        }
    }

    public void onRelease() {
    }

    public void submit() {
        // Guards against a second submission while a request is pending.
        if (submitting) {
            return;
        }
        if (!NetWorkUtils.isAvailable(getContext())) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }

        if (getView() != null) {
            submitting = true;

            if (getView() != null) BaseView.ViewDefaults.showProgress(getView(), "正在提交...", 0, 0, false, false, 30, null);
            ApiRequests.saveHabitusList(buildHabitusList(), null, new ResultCallback<BaseEntity<Object>>() {
                @Override
                public void onSuccess(BaseEntity<Object> response) {
                    if (isViewDetached()) {
                        return;
                    }
                    if (response == null) {
                        onFail(200, null);
                        return;
                    }

                    if (response.isSuccess()) {
                        StatsUploader.report(100074);
                        ToastUtil.showToast(getContext().getString(R.string.physique_test_success));
                        // Stored progress is removed only after the server accepted the scores, so
                        // a failed submit can still be resumed.
                        clearProgress();
                        PhysiqueCache.getInstance().clearHabitusCache();
                        PhysiqueManager.getInstance().addDefaultListener();
                        if(getView() != null) getView().dismissProgressDialog();
                        if(getView() != null) getView().showTestComplete();
                        submitting = false;
                    } else {
                        onFail(200, response.getDescription());
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    submitting = false;
                    if (isViewDetached()) {
                        return;
                    }
                    if (getView() != null) getView().dismissProgressDialog();
                    if (errorCode == 200) {
                        ToastUtil.showCustomToast(errorMsg);
                    } else {
                        ToastUtil.showNetworkErrorMsg();
                    }
                }
            });
        }
    }

    public void saveProgress() {
        HuofarPhysiqueTestProgressEntity progressEntity = new HuofarPhysiqueTestProgressEntity(answers, "-", currentIndex);
        SPUtils.putString("huofar_physique_test_progress_cache", new Gson().toJson(progressEntity));
        // Reports progress as a whole percentage, e.g. 15 of 60 questions gives 15 / 60 * 100 =
        // 25.
        SyncTaskService.syncPhysiqueProgress(getContext(), (int) (((double)currentIndex / questions.size() * 100)));
    }

    /**
     * Removes questions meant for the other sex and returns the code used: 2 when the user's sex
     * is "F" in any case, 1 otherwise or with no user; questions with sex 0 are kept for everyone.
     */
    public int filterQuestionsBySex(List<PhysiqueTestQuestionEntity> questions) {
        User user = UserManager.INSTANCE.getUser();
        int targetSex = 1;
        if (user != null) {
            targetSex = !StringsKt.equals("M", user.getSex(), true)
                    && StringsKt.equals("F", user.getSex(), true) ? 2 : 1;
        }

        Iterator<PhysiqueTestQuestionEntity> iterator = questions.iterator();
        while (iterator.hasNext()) {
            PhysiqueTestQuestionEntity entity = iterator.next();
            int sexLimit = entity.getSex();
            if ((sexLimit == 0) || sexLimit == targetSex) {
                continue;
            }
            iterator.remove();
        }
        return targetSex;
    }

    public void restoreSelections() {
        // Questions before currentIndex with no stored answer get the set {1}.
        Set<Integer> defaultSet = new HashSet<>();
        defaultSet.add(1);
        for (int i = 0; i < currentIndex; i++) {
            questions.get(i).setSelection(answers.get(i, defaultSet));
        }
    }

    public void clearProgress() {
        SPUtils.remove("huofar_physique_test_progress_cache");
        FeedManager.consumeGroup21();
    }

    public void restoreProgress(HuofarPhysiqueTestProgressEntity progressEntity) {
        // Progress beyond the current question count, e.g. saved when more questions passed the
        // filter, is ignored entirely; progress equal to the count is accepted.
        if (this.questions.size() < progressEntity.getProgress())
            return;

        SparseArray<Set<Integer>> answers = progressEntity.getAnswers();
        if (answers != null) {
            this.answers = answers;
        }
        this.currentIndex = progressEntity.getProgress();
        restoreSelections();
        advanceQuestion();
    }

    public void advanceQuestion() {
        if (getView() != null)
            getView().showQuestionIndex(currentIndex > 0 ? currentIndex : 0);
        if (getView() != null)
            getView().showProgress(currentIndex);

        // On the last question an existing selection is recorded and currentIndex moves one past
        // the end; with 60 questions, index 59 becomes 60 and the view is told 61 of 60.
        if (questions.size() - 1 == currentIndex) {
            Set<Integer> selectedResult = questions.get(currentIndex).getSelection();
            if (selectedResult != null && !selectedResult.isEmpty()) {
                answers.put(currentIndex, selectedResult);
                currentIndex++;
            }
        }

        if (getView() != null)
            getView().updateAnswer(currentIndex + 1, questions.size());
    }

    /**
     * Progress is saved before the view changes, so the test can be resumed later.
     */
    public void finishTest() {
        saveProgress();
        if (getView() != null) getView().showTestEmpty();
    }

    /**
     * Sums scores per group in first-seen order, skipping answers whose index lies beyond the
     * question list and empty selections.
     */
    public List<HabitusSaveEntity> buildHabitusList() {
        // key: group, value: total score
        Map<String, Integer> habitusCounts = new LinkedHashMap<>();

        int size = answers.size();
        if (size < questions.size()) {
            size = questions.size();
        }

        for (int i = 0; i < answers.size(); i++) {
            int questionIndex = answers.keyAt(i);
            if (questions.size() <= questionIndex) {
                continue;
            }

            Set<Integer> selection = answers.get(questionIndex);
            PhysiqueTestQuestionEntity question = questions.get(questionIndex);
            if (selection == null || selection.isEmpty()) {
                continue;
            }


            // The first chosen option's index plus one is the score, e.g. option index 1 scores 2.
            int score = selection.iterator().next().intValue();
            score += 1;
            // With group "A,B" and a score of 2, B adds 2 and A adds 6 - 2 = 4.
            List<String> groups = StringsKt.split(question.getGroup(), new String[]{","}, false, 0);
            for (String group : groups) {
                int finalScore = score;
                // reverse questions and group A of multi-group questions count 6 - score
                if (question.getReverse()
                        || ("A".equals(group)
                        && StringsKt.contains(question.getGroup(), ",", false))) {
                    finalScore = 6 - score;
                }
                Integer currentCount = habitusCounts.get(group);
                if (currentCount == null) {
                    currentCount = 0;
                }
                habitusCounts.put(group, currentCount + finalScore);
            }
        }

        List<HabitusSaveEntity> result = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : habitusCounts.entrySet()) {
            result.add(new HabitusSaveEntity(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    public boolean submitting;

    public void updateSubmitState() {
        // Empty answers show the empty state; otherwise the view gets the number of answered
        // questions.
        if (answers.size() > 0) {
            if (getView() != null)
                getView().showScore(answers.size());
        } else {
            if (getView() != null)
                getView().showTestEmpty();
        }
    }
}
