// Stand-in for the step-counter library's service (com.ralnevex.step.lib.TodayStepService): an
// in-process service that counts the steps the step-detector sensor reports (one event a step),
// keeps a count per day in SharedPreferences, and serves them through the MainNavigator binder;
// each new step is told to the registered StepCallbacks.
package com.ralnevex.step.lib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import base.module.step.aidl.MainNavigator;
import base.module.step.aidl.StepCallback;

public class TodayStepService extends Service implements SensorEventListener {
    private final List<StepCallback> callbacks = new CopyOnWriteArrayList<>();
    private SharedPreferences days;
    private boolean counting;

    private final MainNavigator.Stub binder = new MainNavigator.Stub() {
        @Override
        public int todayStepCount() {
            return days.getInt(String.valueOf(today()), 0);
        }

        @Override
        public String getStepsJson() {
            List<TodayStepData> list = new ArrayList<>();
            for (Map.Entry<String, ?> day : days.getAll().entrySet()) {
                list.add(new TodayStepData(Long.parseLong(day.getKey()), (Integer) day.getValue()));
            }
            return new Gson().toJson(list);
        }

        @Override
        public void clearSteps() {
            SharedPreferences.Editor editor = days.edit();
            for (String day : days.getAll().keySet()) {
                if (Long.parseLong(day) != today()) {
                    editor.remove(day);
                }
            }
            editor.apply();
        }

        @Override
        public void registerCallback(StepCallback callback) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }

        @Override
        public void unregisterCallback(StepCallback callback) {
            callbacks.remove(callback);
        }

        @Override
        public void setStepCountEnabled(boolean enabled) {
            if (enabled) {
                startCounting();
            } else {
                stopCounting();
            }
        }

        @Override
        public void stopStepCount() {
            stopCounting();
        }
    };

    static long today() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        days = getSharedPreferences("today_step_service", Context.MODE_PRIVATE);
        startCounting();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        stopCounting();
        super.onDestroy();
    }

    private void startCounting() {
        if (counting) {
            return;
        }
        SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor detector = sensors == null ? null : sensors.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        if (detector != null) {
            counting = sensors.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void stopCounting() {
        if (counting) {
            ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
            counting = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        String key = String.valueOf(today());
        int steps = days.getInt(key, 0) + 1;
        days.edit().putInt(key, steps).apply();
        for (StepCallback callback : callbacks) {
            try {
                callback.onStepCountChanged(steps);
            } catch (RemoteException ignored) {
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
