/*
 * View callback that receives a parsed course, or null, with its directory.
 */
package app.course.view;

import app.course.entity.CourseExer;
import app.view.BaseView;

public interface CourseFileView extends BaseView {
    void onCourseLoaded(CourseExer exer,String dir);
}
