/*
 * Uploads locally saved course review records to the server. restoreAndStart parses the JSON list
 * stored under "courseexerlist" into the static exerCourseList. It starts the service only when
 * the network is available and that list is non-empty. onHandleIntent then sends the same static
 * list through ApiRequests.addCoursePractice, so the list must be filled before the service runs.
 */
package com.ralnevex.main.function.aicards.course.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.course.entity.CourseShare;
import app.course.entity.CourseUpdate;

/**
 * 复习上报service
 *
 */
public class ExerCourseService extends IntentService {

    public static final synchronized void restoreAndStart(Context context) {
        if (NetWorkUtils.isAvailable(context)) {
            Gson gson = new Gson();
            exerCourseList = gson.fromJson(
                    SPUtils.getString("courseexerlist", ""),
                    new TypeToken<ArrayList<CourseUpdate>>() {
                    }.getType());
            if (exerCourseList != null && exerCourseList.size() > 0) {
                Intent intent = new Intent(context, ExerCourseService.class);
                try {
                    context.startService(intent);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Static state shared between restoreAndStart, which sets it, and the service instance, which
     * uploads it.
     */
    public static ArrayList<CourseUpdate> exerCourseList;

    public ExerCourseService() {
        super("ExerCourseService");
    }

    public final void uploadExerCourses() {
        ApiRequests.addCoursePractice(exerCourseList, new ResultCallback<BaseEntity>() {
            @Override
            public void onSuccess(BaseEntity baseEntity) {
                try{
                    // The saved list is cleared only on success with a CourseShare result; on
                    // failure or any other reply it stays for the next restore.
                    if (baseEntity.isSuccess() && baseEntity.getResult() instanceof CourseShare) {
                        SPUtils.remove("courseexerlist");
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorCode, String errorInfo) {

            }
        });
    }

    @Override
    public void onHandleIntent(Intent intent) {
        uploadExerCourses();
    }

}
