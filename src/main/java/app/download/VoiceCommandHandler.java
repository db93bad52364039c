/*
 * Turns voice-server commands into work for the voice service. Most client callbacks pack their
 * arguments into a pooled android.os.Message with a fixed what code and hand it to
 * service.messageHandler. Contact notifications go to service.contactSync, and video playback
 * calls the service directly. Music commands enter through kuwoMusicControl, which picks a method
 * by type and action. Each of those first checks that the player is installed (otherwise
 * promptDownloadPlayer runs) and sends a dialog answer through service.answerSender. It then
 * either searches through KwApi or speaks the tip with speakThen and runs the player action only
 * after speech ends. The only state is the service reference given at construction.
 */
package app.download;

import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.autosdk.api.SearchStatus;
import cn.zenrevik.base.bean.Music;

import com.ralnevex.main.R;
import com.ralnevex.voice.service.VoiceSdkService;
import com.ralnevex.voicelib.data.DownAppData;
import com.ralnevex.voicelib.data.appCommand.IServerCommandAction;
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RobotEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RouteMapInfo;
import com.ralnevex.voicelib.data.appCommand.impl.KuwoMusicCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand;
import com.ralnevex.voicelib.data.appCommand.impl.PhoneCommand;
import com.ralnevex.voicelib.msg.MsgAnswer;
import com.ralnevex.voicelib.utils.CustomToast;

import java.util.ArrayList;
import java.util.List;

import app.kuwo.download.KuwoDownloadHelper;
import app.kuwo.download.NetworkErrorMessages;
import app.speech.SdkConfig;
import app.tts2.TtsPlayer;
import n.b.a.api.KwApi;
import n.b.a.api.SearchListener;

public class VoiceCommandHandler implements IServerCommandAction {
    /**
     * The single shared dependency: every callback routes through this service's messageHandler,
     * answerSender, contactSync or string resources, so it must be set before any command arrives.
     */
    public VoiceSdkService service;

    public VoiceCommandHandler(VoiceSdkService service) {
        this.service = service;
    }

    /**
     * Static accessor that the anonymous SearchListener in searchMusic uses to reach the enclosing
     * handler's service when a search result comes back.
     */
    public static VoiceSdkService getService(VoiceCommandHandler handler) {
        return handler.service;
    }

    @Override
    public void callClientDownloadApp(DownAppData downAppData) {
        // Message.obtain takes a message from Android's pool instead of allocating one; the what
        // value 6010 tags the message and the download data rides in obj.
        Message msg = Message.obtain();
        msg.what = 6010;
        msg.obj = downAppData;
        service.messageHandler.send(msg);
    }

    @Override
    public void callClientCallStart(String calltag) {
        // The call tag travels in obj under what 6025; the matching end signal below carries no
        // payload at all.
        Message msg = Message.obtain();
        msg.what = 6025;
        msg.obj = calltag;
        service.messageHandler.send(msg);
    }

    @Override
    public void callClientCallEnd() {
        // Only the what code 6026 is sent; obj and arg1 stay at their pooled defaults.
        Message msg = Message.obtain();
        msg.what = 6026;
        service.messageHandler.send(msg);
    }

    @Override
    public void callAddCalendar(AddCalendarEntity calEntity) {
        Message msg = Message.obtain();
        msg.what = 6028;
        msg.obj = calEntity;
        service.messageHandler.send(msg);
    }

    @Override
    public void callCalendar(String selTime) {
        Message msg = Message.obtain();
        msg.what = 6029;
        msg.obj = selTime;
        service.messageHandler.send(msg);
    }

    @Override
    public void callClientMusicControl(String musictag, int cmd) {
        // The music tag goes in obj and the integer command in arg1, so the receiver must read
        // both fields of the same message.
        Message msg = Message.obtain();
        msg.what = 6008;
        msg.obj = musictag;
        msg.arg1 = cmd;
        service.messageHandler.send(msg);
    }

    @Override
    public void callClientMusicPlay(String[] src, String[] id, String[] name, String[] singer, String[] time, String[] album, String[] fromPackageName, int isPlay) {
        // The list order is the contract with the receiver: src, id, name, singer, time, album,
        // fromPackageName, then the play flag. For example, isPlay 1 becomes the one-element array
        // {"1"} at index 7. The arrays are added by reference, not copied.
        List<String[]> li = new ArrayList<>();
        li.add(src);
        li.add(id);
        li.add(name);
        li.add(singer);
        li.add(time);
        li.add(album);
        li.add(fromPackageName);
        // An int cannot sit in a List of String arrays, so isPlay is turned into text and wrapped
        // in a one-element array.
        String[] flag = new String[1];
        flag[0] = isPlay + "";
        li.add(flag);
        Message msg = Message.obtain();
        msg.what = 6001;
        msg.obj = li;
        service.messageHandler.send(msg);
    }

    @Override
    public void callClientMusicStop() {
        // 停止本地音乐播放
        Message msg = Message.obtain();
        msg.what = 6006;
        service.messageHandler.send(msg);
    }

    @Override
    public void callClientShowRouteMap(RouteMapInfo info) {
        Message msg = Message.obtain();
        msg.what = 6007;
        msg.obj = info;
        service.messageHandler.send(msg);
    }

    @Override
    public void callClientActionViewHandlerMsg(PhoneCommand entity) {
        Message msg = Message.obtain();
        msg.what = 11022;
        msg.obj = entity;
        service.messageHandler.send(msg);
    }

    @Override
    public void playVideo(String videoName, int wakeread, int wakeextend) {
        // The service method takes the two wake values first and the video name last, the reverse
        // of this interface's argument order.
        service.playVideo(wakeread, wakeextend, videoName);
    }

    @Override
    public void robot(RobotEntity robotEntity) {
        Message msg = Message.obtain();
        msg.what = 6027;
        msg.obj = robotEntity;
        service.messageHandler.send(msg);
    }

    @Override
    public void callClientShowWeb(OpenWebCommand.UrlEntity entity) {
        Message msg = Message.obtain();
        msg.what = 6024;
        msg.obj = entity;
        service.messageHandler.send(msg);
    }

    @Override
    public void notifyServerContactAdded(long id) {
        service.contactSync.onContactAdded(id);
    }

    @Override
    public void notifyServerContactDeleted(long id) {
        service.contactSync.onContactRemoved(id);
    }

    @Override
    public void notifyServerContactModified(long oid, long nid) {
        // A modification is handled as removing the old id and then adding the new one. Even when
        // oid equals nid, the contact is removed and added again.
        service.contactSync.onContactRemoved(oid);
        service.contactSync.onContactAdded(nid);
    }

    // ==========================================
    //             应用控制模块
    // ==========================================

    /**
     * 处理酷我音乐播放器控制
     * 
     * 流程：
     * 1. 先发送语音回复（dialog json）
     * 2. 等待语音回复播放完成
     * 3. 调用酷我控制方法
     */
    @Override
    public void kuwoMusicControl(String type, String action, KuwoMusicCommand.KuwoMusic kuwoMusic) {
        // A null or unknown type falls through to the toast, because the equals calls are made on
        // the literals. An unknown action under "operate" does nothing at all and shows no
        // message.
        if ("query".equals(type)) {
            searchMusic(kuwoMusic);
        } else if ("open".equals(type)) {
            openKuwoMusic(kuwoMusic);
        } else if ("operate".equals(type)) {
            if ("playNext".equals(action)) {
                playNext();
            } else if ("playPrev".equals(action)) {
                playPrevious();
            } else if ("play".equals(action)) {
                resumePlayback();
            } else if ("pause".equals(action)) {
                pausePlayback();
            } else if ("random".equals(action)) {
                playRandomMode();
            } else if ("order".equals(action)) {
                playOrderMode();
            } else if ("circle".equals(action)) {
                playCircleMode();
            } else if ("singlePlay".equals(action)) {
                playSingleMode();
            }
        } else {
            CustomToast.makeToast(SdkConfig.getAppContext(), "暂不支持此操作");
        }
    }

    // ==========================================
    //             搜索音乐
    // ==========================================

    /**
     * 搜索音乐并返回结果
     * 
     * 流程：
     * 1. 检查酷我播放器是否安装
     * 2. 发送查询提示给通讯
     * 3. 搜索歌曲并返回结果
     */
    public final void searchMusic(KuwoMusicCommand.KuwoMusic kuwoMusic) {
        // The install check comes before any answer is sent, so a missing player produces only the
        // download prompt.
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        String tip = service.getString(R.string.br_lib_voice_recommend_following_popular_songs);
        // The search tip is built with a first argument of 3, like promptDownloadPlayer, while the
        // playback controls use 2. It is sent before the search starts and is not waited on.
        MsgAnswer msgObj = new MsgAnswer(NetworkErrorMessages.buildDialogJson(3,
                tip, 0));
        service.answerSender.send(msgObj);

        try {
            SearchListener l = new SearchListener() {

                @Override
                public void onSearchResult(SearchStatus status, boolean statusFlag, List<Music> musicList,
                        boolean extraFlag) {
                    // Empty message 52 is sent for every result, success or failure, before
                    // branching. Each search path below sends 51 before calling KwApi, so the two
                    // bracket the search.
                    getService(VoiceCommandHandler.this).messageHandler.sendEmpty(52);
                    if (status == SearchStatus.SUCCESS) {
                        // Only SearchStatus.SUCCESS forwards the list under 8052; statusFlag and
                        // extraFlag are ignored, and any other status shows the failure toast.
                        getService(VoiceCommandHandler.this).messageHandler.sendObject(8052,
                                musicList);
                    } else {
                        CustomToast.makeToast(SdkConfig.getAppContext(), SdkConfig.getAppContext().getString(R.string.br_lib_voice_song_search_failure));
                    }
                }
            };
            KwApi kwApi = KwApi.getInstance();
            // The search fields are tried in priority order: lyric, then song type, then name,
            // singer or album. For example, a command with both a lyric and a name searches only
            // by the lyric. A null kuwoMusic reaches the failure toast, even though the
            // recommendation tip has already been sent.
            if (null != kuwoMusic && !TextUtils.isEmpty(kuwoMusic.getLyric())){
                // 搜索歌词
                service.messageHandler.sendEmpty(51);
                kwApi.searchSongs(kuwoMusic.getLyric(), l);
            }else if (null != kuwoMusic && !TextUtils.isEmpty(kuwoMusic.getSongtype())){
                // 按歌曲类型搜索
                service.messageHandler.sendEmpty(51);
                // A song type is searched through searchAlbum, not through a dedicated type
                // search.
                kwApi.searchAlbum(kuwoMusic.getSongtype(),l);
            }else if (null != kuwoMusic && (!TextUtils.isEmpty(kuwoMusic.getName()) || !TextUtils.isEmpty(kuwoMusic.getSinger()) || !TextUtils.isEmpty(kuwoMusic.getAlbum()))){
                // 搜索音乐
                service.messageHandler.sendEmpty(51);
                // The arguments go in the order singer, name, album. Only one of them needs to be
                // non-empty to get here, and the empty ones are still passed.
                kwApi.searchMusic(kuwoMusic.getSinger(), kuwoMusic.getName(), kuwoMusic.getAlbum(), l);
            }else {
                CustomToast.makeToast(SdkConfig.getAppContext(),
                        SdkConfig.getAppContext().getString(R.string.br_lib_voice_song_search_failure));
            }
        } catch (NoClassDefFoundError | Exception e) {
            CustomToast.makeToast(SdkConfig.getAppContext(),
                    SdkConfig.getAppContext().getString(R.string.br_lib_voice_song_search_failure));
        }
    }

    // ==========================================
    //          打开酷我音乐播放器
    // ==========================================

    public final void openKuwoMusic(final KuwoMusicCommand.KuwoMusic kuwoMusic) {
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        
        // Opening the player does not wait for the tip to be spoken; playKuwoMusic runs right
        // after the answer is sent.
        String tip = service.getString(R.string.br_lib_voice_open_kuwo_tip);
        MsgAnswer msgAbj = new MsgAnswer(NetworkErrorMessages.buildDialogJson(2,
                tip, 0));
        service.answerSender.send(msgAbj);
        
        KuwoDownloadHelper.playKuwoMusic(kuwoMusic);
    }

    // ==========================================
    //          播放控制方法
    // ==========================================

    public final void pausePlayback() {
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        
        String tip = service.getString(R.string.br_lib_voice_pause_for_you_right_away);
        MsgAnswer msg = new MsgAnswer(NetworkErrorMessages.buildDialogJson(2, tip, 0));
        service.answerSender.send(msg);
        
        // The pause runs only inside the speech callback, so it happens after the tip has
        // finished, been stopped or failed, not while the tip is playing.
        speakThen(tip, () -> KuwoDownloadHelper.pausePlayback());
    }

    public final void resumePlayback() {
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        
        // Resume, next and previous all use the same "play it for you right now" tip and differ
        // only in the helper called after speech.
        String tip = service.getString(R.string.br_lib_voice_play_it_for_you_right_now);
        MsgAnswer msg = new MsgAnswer(NetworkErrorMessages.buildDialogJson(2, tip, 0));
        service.answerSender.send(msg);
        
        speakThen(tip, () -> KuwoDownloadHelper.play());
    }

    public final void playNext() {
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        
        String tip = service.getString(R.string.br_lib_voice_play_it_for_you_right_now);
        MsgAnswer msg = new MsgAnswer(NetworkErrorMessages.buildDialogJson(2, tip, 0));
        service.answerSender.send(msg);
        
        speakThen(tip, () -> KuwoDownloadHelper.playNext());
    }

    public final void playPrevious() {
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        
        String tip = service.getString(R.string.br_lib_voice_play_it_for_you_right_now);
        MsgAnswer msg = new MsgAnswer(NetworkErrorMessages.buildDialogJson(2, tip, 0));
        service.answerSender.send(msg);
        
        speakThen(tip, () -> KuwoDownloadHelper.playPrevious());
    }

    public final void playRandomMode() {
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        
        // The four play-mode methods share the "switching for you" tip and differ only in which
        // KuwoDownloadHelper mode setter runs after speech.
        String tip = service.getString(R.string.br_lib_voice_are_switching_for_you);
        MsgAnswer msg = new MsgAnswer(NetworkErrorMessages.buildDialogJson(2, tip, 0));
        service.answerSender.send(msg);
        
        speakThen(tip, () -> KuwoDownloadHelper.setPlayModeRandom());
    }

    public final void playOrderMode() {
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        
        String tip = service.getString(R.string.br_lib_voice_are_switching_for_you);
        MsgAnswer msg = new MsgAnswer(NetworkErrorMessages.buildDialogJson(2, tip, 0));
        service.answerSender.send(msg);
        
        speakThen(tip, () -> KuwoDownloadHelper.setPlayModeSequential());
    }

    public final void playCircleMode() {
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        
        String tip = service.getString(R.string.br_lib_voice_are_switching_for_you);
        MsgAnswer msg = new MsgAnswer(NetworkErrorMessages.buildDialogJson(2, tip, 0));
        service.answerSender.send(msg);
        
        speakThen(tip, () -> KuwoDownloadHelper.setPlayModeLoopAll());
    }

    public final void playSingleMode() {
        if (!KuwoDownloadHelper.isKuwoInstalled()) {
            promptDownloadPlayer();
            return;
        }
        
        String tip = service.getString(R.string.br_lib_voice_are_switching_for_you);
        MsgAnswer msg = new MsgAnswer(NetworkErrorMessages.buildDialogJson(2, tip, 0));
        service.answerSender.send(msg);
        
        speakThen(tip, () -> KuwoDownloadHelper.setPlayModeSingleLoop());
    }

    // ==========================================
    //             辅助方法
    // ==========================================

    /**
     * 播放TTS tip 播放完毕后执行的回调
     */
    public interface SpeakCallback {
        /**
         * Implemented by the lambdas in the playback methods; it is called once for whichever
         * speech outcome arrives.
         */
        void onDone();
    }

    /**
     * 播放提示文本，播放结束、停止或失败后执行回调
     */
    public final void speakThen(String text, SpeakCallback callback) {
        // The success, stop and failure outcomes all lead to the same onDone, so the player action
        // runs whether or not the speech completed normally. A null callback just speaks the text.
        TtsPlayer.speakIfForeground(
                service.getApplicationContext(),
                true,
                text,
                new TtsPlayer.PlayCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) callback.onDone();
                    }

                    @Override
                    public void onStop() {
                        if (callback != null) callback.onDone();
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null) callback.onDone();
                    }
                });
    }

    /**
     * 提示下载酷我播放器
     */
    public final void promptDownloadPlayer() {
        // Shows the download prompt first and then sends the spoken answer with a first argument
        // of 3. Unlike every other tip here, the text is a literal rather than a string resource.
        KuwoDownloadHelper.showDownloadPrompt();
        
        String tip = "请下载音乐播放器";
        MsgAnswer msg = new MsgAnswer(NetworkErrorMessages.buildDialogJson(3, tip, 0));
        service.answerSender.send(msg);
    }


}
