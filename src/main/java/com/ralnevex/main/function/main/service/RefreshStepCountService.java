/*
 * Uploads the step counts held by the step module and clears them there once the server accepts
 * them. A start command queues one run on the IntentService worker thread. The run reads the steps
 * as JSON through the MainNavigator interface, parses them into TodayStepData entries, turns each
 * into an uploadDate/step map and posts the list. Clearing happens only after a successful reply,
 * so a run that fails at any step leaves the counts in place for the next run.
 */
package com.ralnevex.main.function.main.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.main.MainApplication;
import com.ralnevex.step.lib.TodayStepData;
import com.ralnevex.utils.net.NetWorkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.api.ApiRequests;
import app.net.ResultCallback;
import base.module.step.aidl.MainNavigator;

/**
 * 上传计步数据
 */
public class RefreshStepCountService extends IntentService {

    public RefreshStepCountService() {
        super("RefreshStepCountService");
    }

    public static void startUploadStepCount(Context mContext) {
        Intent intent = new Intent(mContext, RefreshStepCountService.class);
        // onHandleIntent does not read this extra; every start command leads to the same upload
        // attempt.
        intent.putExtra("action", "com.safety.act.function.main.service.action.UploadStepCount");
        try {
            mContext.startService(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (NetWorkUtils.isAvailable(getApplication())) {
            final MainNavigator navigator = MainApplication.Companion.getStepInterface();
            if (navigator == null) {
                return;
            }
            String json = null;
            try {
                // A RemoteException leaves json null, which ends the run with nothing sent.
                json = navigator.getStepsJson();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (json != null) {
                Gson gson = new Gson();
                // Gson yields null for empty input, hence the null check below before the list is
                // used.
                List<TodayStepData> results = gson.fromJson(json, new TypeToken<List<TodayStepData>>() {
                }.getType());

                if (results != null && !results.isEmpty()) {
                    ArrayList<Map<String, Object>> datas = new ArrayList<>();
                    for (TodayStepData resultsBean : results) {

                        Map<String, Object> map = new HashMap<>();
                        map.put("uploadDate", resultsBean.getDate());
                        map.put("step", resultsBean.getStep());
                        datas.add(map);
                    }
                    // The reply can arrive after onHandleIntent has returned; the captured
                    // navigator is then used to clear the counts.
                    ApiRequests.uploadSteps(datas, new ResultCallback<BaseEntity>() {
                        @Override
                        public void onSuccess(BaseEntity result) {
                            if (result != null && result.isSuccess()) {
                                try {
                                    navigator.clearSteps();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {

                        }
                    });
                }
            }
        }
    }
}
