/*
 * View contract on BaseView for a question-based physique test. It receives the questions with an
 * int sex value, progress entities and counters, a score, and separate calls for the complete and
 * empty outcomes.
 */
package app.health.huofar.view;

import com.ralnevex.main.function.health.huofar.entity.HuofarPhysiqueTestProgressEntity;
import com.ralnevex.main.function.health.huofar.entity.PhysiqueTestQuestionEntity;

import java.util.List;

import app.view.BaseView;

public interface PhysiqueTestView extends BaseView {
    void showQuestions(List<PhysiqueTestQuestionEntity> questions, int sex);

    void showTestProgress(HuofarPhysiqueTestProgressEntity huofarPhysiqueTestProgressEntity);

    void showTestComplete();

    void showTestEmpty();

    void updateAnswer(int current, int total);

    void showQuestionIndex(int index);

    void showScore(int score);

    void showProgress(int initProgress);
}
