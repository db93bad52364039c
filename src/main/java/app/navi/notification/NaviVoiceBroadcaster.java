package app.navi.notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.tts2.TtsPlayer;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.ralnevex.utils.media.AudioFocusUtil;
import com.ralnevex.utils.media.RecordUtil;

import java.util.LinkedList;

/**
 * Queues AMap navigation text and speaks it one item at a time through TtsPlayer; most listener
 * callbacks do nothing.
 */
public class NaviVoiceBroadcaster implements AMapNaviListener {

    public Context context;
    /**
     * True while an utterance is in progress; it gates message 1 so only one text plays at a time.
     */
    public boolean speaking = false;
    /**
     * 待播报的语音文本
     */
    public LinkedList<String> textQueue = new LinkedList<String>();

    @SuppressLint("HandlerLeak")
    public Handler speakHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 speaks the next queued text; message 2 asks for that only when nothing is
            // speaking.
            switch (msg.what) {
                case 1: {
                    // Locks on the class object, which all instances share.
                    synchronized (NaviVoiceBroadcaster.class) {
                        if (!speaking && textQueue.size() > 0) {
                            String speakText = textQueue.removeFirst();
                            speaking = true;
                            // When record state is 1 the text is already removed from the queue,
                            // so it is dropped, not deferred.
                            if (RecordUtil.getRecordState() != 1){
                                TtsPlayer.speak(context,true,speakText, new TtsPlayer.PlayCallback() {
                                    @Override
                                    public void onSuccess() {
                                        finishSpeaking();
                                    }

                                    @Override
                                    public void onFailure() {
                                        finishSpeaking();
                                    }

                                    @Override
                                    public void onStop() {
                                        finishSpeaking();
                                    }

                                    // Success, failure and stop all end here; posting message 1 is
                                    // what drains the rest of the queue, so leaving it out stalls
                                    // playback.
                                    private void finishSpeaking(){
                                        AudioFocusUtil.INSTANCE.abandonAudioFocus();
                                        speaking = false;
                                        speakHandler.obtainMessage(1).sendToTarget();
                                    }
                                });
                            }else {
                                //跳过本条，继续处理队列
                                speaking = false;
                                // Posting again instead of looping lets other messages run between
                                // skipped items.
                                speakHandler.obtainMessage(1).sendToTarget();
                            }
                        }
                    }
                }

                break;
                case 2:
                    if (!speaking) {
                        // While speaking, the finish callback posts message 1 itself.
                        speakHandler.obtainMessage(1).sendToTarget();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    public NaviVoiceBroadcaster(Context con) {
        context = con;
    }

    /**
     * 停止语音播报
     */
    public void stop() {
        // Pending text is cleared before TTS stops; if stopping fires onStop, the posted message 1
        // finds an empty queue and does nothing.
        if (textQueue != null) {
            textQueue.clear();
        }
        TtsPlayer.stop();
        // Reset directly so the next message 2 can start speech.
        speaking = false;
    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        if (textQueue != null) {
            // Only queued; no message is posted, so this text waits until a later navigation text
            // or a finished utterance triggers message 1.
            textQueue.addLast("路线规划失败");
        }
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    @Override
    public void onReCalculateRouteForYaw() {
        if (textQueue != null) {
            // Queued without posting, like the route failure text.
            textQueue.addLast("路线重新规划");
        }
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        if (textQueue != null) {
            // Queued without posting, like the route failure text.
            textQueue.addLast("前方路线拥堵，路线重新规划");
        }
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {
        if (textQueue != null) {
            // The int argument is ignored, so every navigation text is spoken in arrival order.
            textQueue.addLast(s);
        }
        speakHandler.obtainMessage(2).sendToTarget();
    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }


    @Override
    public void onGpsSignalWeak(boolean weak) {
    }
}
