package app.assistant.bridge;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.RemoteException;

import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.step.entity.StepCountWeeklyEntity;
import com.ralnevex.step.lib.TodayStepService;
import com.ralnevex.utils.sp.SPUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import base.module.step.aidl.MainNavigator;

/**
 * Static helpers linking the step-count switch, chart labels and the step service. Set application
 * through setApplication before calling anything that reads it, such as the label builders or
 * stopStepService.
 */
public class StepCountHelper {

    public static MainApplication application;

    /**
     * Caches whether the device has a step-counter sensor. Null means the sensor has not been
     * looked up yet.
     */
    public static Boolean mHasHardwareDetector = null;

    /**
     * 停止远程计步服务
     */
    public static void stopRemoteStepService() {
        MainNavigator stepInterface = MainApplication.companion.getStepInterface();
        if (stepInterface != null) {
            try {
                stepInterface.stopStepCount();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取最近7天的时间
     */
    public static String[] getLast7DayLabels() {
        // Index 0 is today, 1 is yesterday, and the rest are "M/d" dates counting back. On any
        // exception the method returns null, not a partly filled array.
        String[] week = new String[7];
        try {
            Calendar cal = Calendar.getInstance();// 获得当前时间的Calendar对象
            cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); // 时区设置
            cal.setTime(new Date(System.currentTimeMillis()));
            //获取i天前的，格式化后的时间, i 从0开始。0表示当天
            for (int i = 0; i < 7; i++) {
                long currentTimeMillis = System.currentTimeMillis();
                // Plain int arithmetic is enough here. The largest offset, at i = 6, is
                // 518,400,000 ms, well under Integer.MAX_VALUE. For i = 3 the label is for now
                // minus 259,200,000 ms.
                long remoteTime = currentTimeMillis - i * 24 * 60 * 60 * 1000;
                SimpleDateFormat sdf = new SimpleDateFormat("M/d");
                if (i == 0) {
                    week[i] = application.getString(R.string.today);
                } else if (i == 1) {
                    week[i] = application.getString(R.string.yesterday);
                } else {
                    week[i] = sdf.format(remoteTime);
                }
            }
        } catch (Exception e) {
            week = null;
            e.printStackTrace();
        }
        return week;
    }

    /**
     * Expects at most seven entries ordered oldest first, with entry 6 being today. Entry i lands
     * in slot 6 - i, so the result runs newest first: slot 0 is today and slot 1 is yesterday. A
     * shorter list fills only the highest slots with dates and leaves the leading slots null. More
     * than seven entries gives a negative index.
     */
    public static String[] buildWeekLabels(List<StepCountWeeklyEntity> stepWeeklyList) {
        String[] labels = new String[7];
        SimpleDateFormat sdf = new SimpleDateFormat("M/d");
        for (int i = stepWeeklyList.size() - 1; i >= 0; i--) {
            if (5 == i) { // 昨天
                labels[6 - i] = application.getString(R.string.yesterday);
            } else if (6 == i) { // 今天
                labels[6 - i] = application.getString(R.string.today);
            } else { // 其它日期
                labels[6 - i] = sdf.format(stepWeeklyList.get(i).getTime());
            }
        }
        return labels;
    }

    /**
     * Chooses three evenly spaced axis ticks from the week's highest step count. The top tick is
     * the smallest bound that holds that peak, e.g. a peak of 5,200 gives 2000/4000/6000. Null or
     * empty input gets the smallest scale. Anything above 18,000 is capped at 36,000, however high
     * it goes.
     */
    public static int[] getStepAxisScale(List<StepCountWeeklyEntity> stepWeeklyList) {
        if(stepWeeklyList != null && stepWeeklyList.size() > 0){
            int maxSize = 0;
            int maxStep = 0;
            for (int i = 0; i < stepWeeklyList.size(); i++) {
                StepCountWeeklyEntity sw = stepWeeklyList.get(i);
                int step = sw.getStepCount();
                if (maxSize < step) {
                    maxSize = (int) Math.ceil(step);
                }
                if (maxStep < step) {
                    maxStep = step;
                }
            }
            if(maxSize <= 1500){
                return new int[]{500, 1000, 1500};
            }else if(maxSize <= 3000){
                return new int[]{1000, 2000, 3000};
            }else if(maxSize <= 6000){
                return new int[]{2000, 4000, 6000};
            }else if(maxSize <= 12000){
                return new int[]{4000, 8000, 12000};
            }else if(maxSize <= 18000){
                return new int[]{6000, 12000, 18000};
            }else {
                return new int[]{12000, 24000, 36000};
            }
        }else {
            return new int[]{500, 1000, 1500};
        }
    }

    public static void setApplication(MainApplication application) {
        StepCountHelper.application = application;
    }

    /**
     * Requires membership. Until the user sets the switch, its stored default is whether a
     * step-counter sensor exists, so devices without one start switched off. The sensor lookup
     * runs once and is then cached.
     */
    public static boolean isStepCountEnabled() {
        if (null == mHasHardwareDetector) {
            SensorManager sensorManager =
                    (SensorManager) MainApplication.companion.getApplication().getSystemService(Context.SENSOR_SERVICE);
            mHasHardwareDetector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
        }
        return UserStatus.isMember() && SPUtils.getBoolean("switch_stepcount_status", mHasHardwareDetector);
    }

    public static boolean isStepServiceRunning() {
        return isServiceRunning(application, TodayStepService.class.getPackage().getName(),
                TodayStepService.class.getSimpleName());
    }

    /**
     * Matches on the fully qualified class name, built as package + "." + simple name. Any
     * exception while querying the system counts as not running.
     */
    public static boolean isServiceRunning(Context context, String packageName, String serviceName) {
        try {
            android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<android.app.ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(
                    Integer.MAX_VALUE);
            if (runningServices.size() <= 0) {
                return false;
            }
            String serviceType = packageName + "." + serviceName;
            for (int i = 0; i < runningServices.size(); i++) {
                if (runningServices.get(i).service.getClassName().equals(serviceType)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void setStepCountEnabled(boolean enabled) {
        // The stored value is written first, so isStepCountEnabled already reflects the new choice
        // by the time the service is bound or stopped.
        SPUtils.putBoolean("switch_stepcount_status", enabled);
        updateStepCountState(enabled);
    }

    /**
     * Starts or stops the local service first, then tells the remote step interface. The remote
     * call is skipped while no interface is bound, and a RemoteException is only logged.
     */
    public static void updateStepCountState(boolean enabled) {
        if (enabled) {
            MainApplication.companion.bindStepService();
        } else {
            application.stopStepService();
        }
        MainNavigator stepInterface = MainApplication.companion.getStepInterface();
        if (stepInterface != null) {
            try {
                stepInterface.setStepCountEnabled(enabled);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Synchronized on the class so that concurrent calls cannot interleave a bind with a stop.
     */
    public static synchronized void setStepCountRunning(boolean running) {
        if (running) {
            MainApplication.companion.bindStepService();
        } else {
            stopStepService();
        }
    }

    public static void stopStepService() {
        application.stopService(new Intent(application, TodayStepService.class));
    }
}
