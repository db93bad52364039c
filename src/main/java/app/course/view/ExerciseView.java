/*
 * View callback that receives the submit result, or null on failure.
 */
package app.course.view;

import app.course.entity.CourseShare;
import app.view.BaseView;

public interface ExerciseView extends BaseView {
    void onExerciseSubmitted(CourseShare share);
}
