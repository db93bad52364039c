/*
 * Wraps numeric codes, with optional Bundle or object payloads, in pooled android.os.Message
 * instances and posts each one as a UIInComingEvent on the default EventBus. It also copies the
 * client state and the running flag onto the shared VoiceSdkService.
 */
package app.download;

import android.os.Bundle;
import android.os.Message;

import com.ralnevex.voice.service.VoiceSdkService;
import com.ralnevex.voice.uievent.UIInComingEvent;

import app.log.Logger;
import org.greenrobot.eventbus.EventBus;

public class VoiceEventNotifier {

    public VoiceSdkService service;

    public VoiceEventNotifier(VoiceSdkService service){
        this.service = service;
    }

    public void notifyClientState(int state) {
        // This reads the previous state, because clientState is only overwritten after the event
        // is posted; only a change from 2 to 1 is logged.
        if(service.clientState == 2 && state == 1){
            Logger.d("notifyClientState:"+state);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        sendBundleMessage(10001, bundle);
        service.clientState = state;
    }

    /**
     * 应用程序停止确认
     */
    public void notifyStopped() {
        // The running flag is cleared before code 10010 is posted, so a subscriber to that event
        // already sees the service stopped.
        service.setRunning(false);
        sendMessage(10010);
    }

    public void sendMessage(int what) {
        Message msg = Message.obtain();
        msg.what = what;
        postEvent(msg);
    }

    public void sendBundleMessage(int what, Bundle data) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.setData(data);
        postEvent(msg);
    }

    public void sendObjectMessage(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        postEvent(msg);
    }

    public void postEvent(Message msg) {
        EventBus.getDefault().post(new UIInComingEvent(msg));
    }
}
