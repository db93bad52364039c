/*
 * Packs an id, two ints, an optional Bundle and an optional object into an android.os.Message,
 * then posts it wrapped in a ServerInComingEvent through EventBusUtils. Before posting it starts
 * VoiceSdkService if that service is not found running; a failed start is ignored and the message
 * is posted anyway. The two send helpers fix arg1 and arg2 at 0.
 */
package app.assistant.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ralnevex.main.MainApplication;
import com.ralnevex.utils.EventBusUtils;
import com.ralnevex.utils.log.FileLog;
import com.orhanobut.logger.Logger;
import com.ralnevex.voice.service.VoiceSdkService;
import com.ralnevex.voice.uievent.ServerInComingEvent;
import com.ralnevex.voicelib.utils.AppUtil;

/**
 * 语音模块对外提供的数据交互接口
 */
public final class VoiceSdkMessenger {

    public static final VoiceSdkMessenger INSTANCE = new VoiceSdkMessenger();

    public static void dispatchMessage(int msgId, int arg1, int arg2, Bundle data, Object obj) {
        // Obtained from the shared pool with no target handler; it travels through the event post
        // below rather than to a Handler.
        Message msg = Message.obtain(null, msgId);
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        // Bundle and object are set only when non-null; otherwise those fields stay unset.
        if (null != data) {
            msg.setData(data);
        }
        if (null != obj) {
            msg.obj = obj;
        }
        postToVoiceService(msg);
    }

    public static void sendMessageWithData(int msgId, Bundle data) {
        dispatchMessage(msgId, 0, 0, data, null);
    }

    public static void sendMessageWithObject(int msgId, Bundle data, Object obj) {
        dispatchMessage(msgId, 0, 0, data, obj);
    }

    public static void postToVoiceService(Message msg) {
        // 语音服务未运行时重新启动
        boolean isServiceRunning = AppUtil.isServiceWork(MainApplication.Companion.getApplication(),
                VoiceSdkService.class.getPackage().getName(),
                VoiceSdkService.class.getSimpleName());
        // Start failures are swallowed, and the restart log line is written whenever the service
        // was not found running, whether or not the start worked.
        if (!isServiceRunning) {
            try {
                MainApplication.Companion.getApplication()
                        .startService(new Intent(MainApplication.Companion.getApplication(), VoiceSdkService.class));
            } catch (Exception ignored) {
            }
            FileLog.d("VoiceSdk", "VoiceSdk--kill--restart");
        }
        EventBusUtils.postStickyAsync(new ServerInComingEvent(msg));
        Logger.t("ServInComingHandler_send")
                .d(msg.what + "  " + msg.obj);
    }
}
