/*
 * Finds a course file on disk, parses it and hands the result to the view, and also keeps a
 * per-day record of which course ids were exercised. searchFile walks a directory tree recursively
 * and passes each file named like the target to loadCourse. loadCourse reads the file as GB2312
 * text, parses it with Gson into CourseExer, and calls onCourseLoaded with the file's parent
 * directory. The exercised-today helpers share one preference string of the form
 * "<today>_<id>,<id>,...". That string is reset whenever the stored date is not today.
 */
package app.course.presenter;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.utils.date.TimeUtils;
import com.ralnevex.utils.file.FileUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;

import app.course.entity.CourseExer;
import app.course.view.CourseFileView;

public class CourseFilePresenter extends BasePresenter<BaseEntity,CourseFileView> {

    public CourseFilePresenter(CourseFileView commonUserView) {
        super(commonUserView);
    }

    @Override
    public void start() {

    }

    @Override
    public void onRequestFail(int status, String msg) {

    }

    @Override
    public void onRequestSuccess(BaseEntity baseEntity) {

    }

    /**
     * Depth-first search: subdirectories are descended into before later entries of the same
     * directory. A null listing, as for a missing path or a plain file, ends the call quietly, and
     * any exception is printed and swallowed.
     */
    public final void searchFile(String path, String fileName) {
        try {
            File file = new File(path);
            File[] subFile = file.listFiles();
            if (subFile != null && subFile.length > 0) {
                for (File value : subFile) {
                    if (value.isDirectory()) {
                        searchFile(value.getAbsolutePath(), fileName);
                    } else if (value.isFile()) {
                        if (fileName.equals(value.getName())) {
                            loadCourse(value);
                            // The break stops only the scan of this directory; matches in
                            // directories reached from outer calls are still loaded, so the view
                            // can be called more than once.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void findCourseFile(String downloadPath){
        searchFile(downloadPath, "course.txt");
    }

    /**
     * Does nothing for a missing or non-regular file. On a read or parse error the view still gets
     * a callback with a null course and the directory, so it can leave its waiting state.
     */
    public final void loadCourse(File file){
        if (file == null || !file.exists() || !file.isFile()){
            return;
        }
        try {
            String resultJson = FileUtils.readFileByGB2312(file);
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<CourseExer>() {}.getType();
            CourseExer courseExer =gson.fromJson(resultJson,type);
            if (getView()!= null){
                getView().onCourseLoaded(courseExer,file.getParent());
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (getView() != null) {
                getView().onCourseLoaded(null, file.getParent());
            }
        }
    }

    /**
     * True only when the stored string holds today's date and the id appears after the underscore.
     * With "D_3,7" and D as today, id 7 gives true and id 5 gives false.
     */
    public boolean isExercisedToday(int id) {
        String strFormat = SPUtils.getString("course_exercise_flag","");
        if (TextUtils.isEmpty(strFormat))
            return false;
        else {
            if (!strFormat.contains(TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get()))) {
                return false;
            }else {
                String[] r = strFormat.split("_");
                // A value that does not split into exactly two parts on "_" is treated as having
                // no ids.
                if (r.length==2){
                    String[] ids = r[1].split(",");
                    for (String item:ids){
                        if (item.equals(String.valueOf(id))){
                            return true;
                        }
                    }
                    return false;
                }
                return false;
            }
        }
    }

    /**
     * A missing value, one from another day, or one that does not split into two parts is replaced
     * by "<today>_<id>". On the same day a new id is appended: "D_3" marked with 7 becomes
     * "D_3,7", and marking 3 again leaves it unchanged.
     */
    public void markExercisedToday(int id){
        String strFormat = SPUtils.getString("course_exercise_flag","");
        String dateStr = TimeUtils.getCurTimeString(TimeUtils.EN_YYYY_MM_DD_SDF.get());
        if (TextUtils.isEmpty(strFormat))
            SPUtils.putString("course_exercise_flag",dateStr+"_"+id);
        else {
            if (!strFormat.contains(dateStr)) {
                SPUtils.putString("course_exercise_flag",dateStr+"_"+id);
            }else{
                String[] r = strFormat.split("_");
                if (r.length==2) {
                    boolean isExcept = false;
                    for (String item : r[1].split(",")){
                        if (item.equals(String.valueOf(id))){
                            isExcept = true;
                            break;
                        }
                    }
                    if (!isExcept){
                        SPUtils.putString("course_exercise_flag",strFormat+","+id);
                    }
                }else {
                    SPUtils.putString("course_exercise_flag",dateStr+"_"+id);
                }
            }
        }
    }
}
