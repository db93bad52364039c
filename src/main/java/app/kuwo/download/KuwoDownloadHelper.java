/*
 * Drives getting the player app onto the device and forwards playback commands to it.
 * fetchDownloadConfig requests the sysconfig, guarded so only one request runs at a time. It then
 * either fetches the logo with a resumable Range request or goes straight to startApkDownload.
 * startApkDownload hands an already staged APK to DownloadedApkTask, or starts a new download
 * through downloadApp, sometimes behind a mobile-data confirmation. downloadApp wires progress and
 * completion callbacks on the shared AppDownUtil instance to notifications keyed by the APK URL.
 * Every playback method moves to the UI thread, abandons audio focus, then calls KwApi, swallowing
 * errors when that engine's classes are absent.
 */
package app.kuwo.download;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.zenrevik.autosdk.api.PlayMode;
import cn.zenrevik.autosdk.api.PlayState;

import com.ralnevex.utils.CommonUtil;
import com.ralnevex.utils.app.AppUtils;
import com.ralnevex.utils.bugfix.PackageManagerUtil;
import com.ralnevex.utils.download.AppDownUtil;
import com.ralnevex.utils.media.AudioFocusUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.thread.ThreadPool;
import com.ralnevex.main.R;
import com.ralnevex.voice.component.DownloadNotification;
import com.ralnevex.voice.entity.SysconfigEntity;
import com.ralnevex.voicelib.data.DownAppData;
import com.ralnevex.voicelib.data.appCommand.impl.KuwoMusicCommand;
import com.ralnevex.voicelib.utils.CustomToast;
import com.ralnevex.voicelib.utils.ImageLoaderUtil;
import com.ralnevex.voicelib.utils.LocalPathUtil;
import com.ralnevex.widget.dialog.MDialog;
import com.ralnevex.widget.dialog.MDialogAct;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

import app.http.ResultCallback;
import app.net.api2.ConfigApi;
import app.net.entity.ConfigBaseEntity;
import app.speech.SdkConfig;
import n.b.a.api.KwApi;

/**
 * Handles downloading, installing and controlling the Kuwo music app.
 */
public class KuwoDownloadHelper {
    /**
     * URL of the APK last passed to startApkDownload; getFileNameFromUrl reads it, so it must be
     * set before that call.
     */
    public static String currentAppUrl;
    /**
     * Key sent with the sysconfig request in fetchDownloadConfig, whose response carries the APK
     * URL and optional logo URL.
     */
    public static String kuwoTag = "musicurl_kuwo";

    /**
     * True while the sysconfig request is in flight. It is checked and set under the class lock so
     * concurrent callers start only one request, and it is cleared when the request returns,
     * before any APK download begins.
     */
    public static boolean isDownloading = false;


    /**
     * Sends the play state to KwApi on the UI thread after releasing this app's audio focus.
     */
    public static void play() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 切换的时候 放弃音频焦点
                AudioFocusUtil.INSTANCE.abandonAudioFocus();
                // NoClassDefFoundError is caught along with Exception because the KwApi classes
                // may be absent at run time; the command is then dropped without notice.
                try {
                    KwApi.getInstance().setPlayState(PlayState.STATE_PLAY);
                } catch (NoClassDefFoundError | Exception e) {
                    //没有酷我引擎的话会报错 这里直接消耗掉
                }
            }
        });
    }

    /**
     * Same UI-thread and error-swallowing pattern as play, sending STATE_PRE.
     */
    public static void playPrevious() {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 切换的时候 放弃音频焦点
                AudioFocusUtil.INSTANCE.abandonAudioFocus();
                try {
                    KwApi.getInstance().setPlayState(PlayState.STATE_PRE);
                } catch (NoClassDefFoundError | Exception e) {
                    //没有酷我引擎的话会报错 这里直接消耗掉
                }
            }
        });
    }

    /**
     * Starts the whole chain; a call made while a config request is pending is ignored inside
     * fetchDownloadConfig.
     */
    public static void startKuwoDownload() {
        fetchDownloadConfig();
    }

    /**
     * Returns its argument so one call can both update and assign the flag, as fetchDownloadConfig
     * does.
     */
    public static boolean setDownloadingFlag(boolean downloading) {
        isDownloading = downloading;
        return downloading;
    }

    /**
     * Callers pass the final logo path, or null, as the second argument, and startApkDownload
     * stores it in the DownAppData it builds.
     */
    public static void downloadApkFromUrl(String appUrl, String packageName) {
        startApkDownload(appUrl, packageName);
    }

    /**
     * logoPath is the final name without the .tmp suffix; fetchLogoFile renames the finished
     * download to it.
     */
    public static void downloadLogo(SysconfigEntity.DataBean data, String logoPath) {
        fetchLogoFile(data, logoPath);
    }

    /**
     * flag is a string resource id whose text is appended to the app name in the progress
     * notification.
     */
    public static void retryAppDownload(Context context, DownAppData downApp, String appPackage, int flag) {
        downloadApp(context, downApp, appPackage, flag);
    }

    /**
     * Both notify methods forward to the helpers below, which use the bundled notification logo
     * when appIcon is null or empty.
     */
    public static void notifyDownloadDone(String cancelTag, String title, String content, String appIcon, Intent intent) {
        showDownloadDoneNotification(cancelTag, title, content, appIcon, intent);
    }

    public static void notifyDownloadError(String cancelTag, String title, String content, String appIcon) {
        showDownloadErrorNotification(cancelTag, title, content, appIcon);
    }

    /**
     * A non-null ApplicationInfo counts as installed; NameNotFoundException counts as not
     * installed.
     */
    public static boolean isKuwoInstalled() {
        try {
            return PackageManagerUtil.getApplicationInfo(SdkConfig.getAppContext(), "cn.zenrevik.player", PackageManager.GET_ACTIVITIES) != null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * 断点续传下载应用图标，完成后再下载应用
     */
    public static void fetchLogoFile(SysconfigEntity.DataBean data, String logoPath) {
        //先检测该文件是否已经已经被下载 不能覆盖前面的下载数据而取最新的
        File cachePathFile = new File(LocalPathUtil.getImageAppLogo() + ImageLoaderUtil.MD5(data.getLogo()) + ".tmp");
        // Bytes already in the .tmp file become the resume offset; without a file the download
        // starts at 0.
        long currentSize = 0;
        if (cachePathFile.exists()) { //文件已存在
            currentSize = cachePathFile.length();
        }

        // The logo URL doubles as the request tag. The Range header asks only for bytes past the
        // offset, so 4096 bytes on disk gives bytes=4096-. FileCallBack writes to the same .tmp
        // name that was measured above.
        OkHttpUtils
                .get()
                .tag(data.getLogo())
                .url(data.getLogo())
                .addHeader("Range", "bytes=" + currentSize + "-")
                .build()
                .execute(new FileCallBack(LocalPathUtil.getImageAppLogo(), ImageLoaderUtil.MD5(data.getLogo()) + ".tmp") {
                    // A failed logo fetch does not block the APK; the download proceeds with no
                    // logo path.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //如果出错则直接下载
                        downloadApkFromUrl(data.getUrl(), null);
                    }

                    // Renaming to logoPath gives the MD5-based name that fetchDownloadConfig looks
                    // for, so a later run skips the logo fetch.
                    @Override
                    public void onResponse(File response, int id) {
                        //如果加载成功，首先重命名结束
                        response.renameTo(new File(logoPath));
                        downloadApkFromUrl(data.getUrl(), logoPath);
                    }

                });
    }

    /**
     * A null or empty appIcon selects the bundled drawable; otherwise the icon string is passed
     * on. No intent is attached here.
     */
    public static void showDownloadErrorNotification(String cancelTag, String title, String content, String appIcon) {
        if (TextUtils.isEmpty(appIcon)) {
            DownloadNotification.addDownloadOver(
                    cancelTag,
                    title,
                    content,
                    R.drawable.br_lib_voice_notification_update_logo);

        } else {
            DownloadNotification.addDownloadOver(cancelTag, title, content, appIcon);
        }
    }

    /**
     * Same icon fallback as the error notification, with the given intent passed along too.
     */
    public static void showDownloadDoneNotification(String cancelTag, String title, String content, String appIcon, Intent intent) {
        if (TextUtils.isEmpty(appIcon)) {
            DownloadNotification.addDownloadOver(
                    cancelTag,
                    title,
                    content,
                    R.drawable.br_lib_voice_notification_update_logo, intent);
        } else {
            DownloadNotification.addDownloadOver(cancelTag, title, content, appIcon, intent);
        }
    }

    /**
     * Fetches the download config and dispatches to the logo or APK step. The check and set of
     * isDownloading share one synchronized block so two callers cannot both pass the check.
     */
    public static void fetchDownloadConfig() {
       synchronized (KuwoDownloadHelper.class){
           if (isDownloading)
               return;
          isDownloading=setDownloadingFlag(true);
       }
        // Feedback comes before the network call: a toast plus a notification under the SDK
        // download tag, which both callbacks cancel.
        Context context = SdkConfig.getAppContext();
        CustomToast.makeToast(context,
                context.getString(R.string.br_lib_voice_getting_the_download_address));
        DownloadNotification.addDownloadingNotification(SdkConfig.getDownloadNotificationTag(),
                context.getString(R.string.br_lib_voice_getting_kuwo_download_address),
                null);

        ConfigApi.loadSysconfig(KuwoServiceHolder.getKuwoService(), kuwoTag,
                new ResultCallback<ConfigBaseEntity<SysconfigEntity>>() {
                    @Override
                    public void onError(String error) {
                        // Clearing the flag on failure lets a later call try again.
                        setDownloadingFlag(false);
                        DownloadNotification.cancel(SdkConfig.getDownloadNotificationTag());
                        CustomToast.makeToast(context, error);
                    }

                    @Override
                    public void onSuccess(ConfigBaseEntity<SysconfigEntity> sysconfig) {
                        // The flag clears as soon as the config arrives, so the guard covers only
                        // the config request, not the APK download that follows.
                        setDownloadingFlag(false);
                        DownloadNotification.cancel(SdkConfig.getDownloadNotificationTag());
                        if (sysconfig.isSuccess()) {
                            SysconfigEntity result = sysconfig.result;
                            if (result != null && result.getData() != null) {
                                SysconfigEntity.DataBean data = sysconfig.result.getData();
                                // With no logo URL the APK download starts at once with no logo
                                // path.
                                if (TextUtils.isEmpty(data.getLogo())) {
                                    downloadApkFromUrl(data.getUrl(), null);
                                } else {
                                    // The final logo name is the MD5 of the logo URL with no
                                    // extension; fetchLogoFile downloads to that name plus .tmp
                                    // and renames it on success.
                                    String kuwoLogoPath = LocalPathUtil.getImageAppLogo() + ImageLoaderUtil.MD5(data.getLogo());
                                    // An existing file means an earlier logo fetch finished, so it
                                    // is not fetched again.
                                    if (new File(kuwoLogoPath).exists()) {
                                        downloadApkFromUrl(data.getUrl(), kuwoLogoPath);
                                    } else {
                                        downloadLogo(data, kuwoLogoPath);
                                    }
                                }
                            } else {

                                // The response reports success but carries no result or no data.
                                CustomToast.makeToast(context,
                                        context.getString(R.string.br_lib_voice_data_anomaly));
                            }

                        } else {
                            // A response that is not successful has its description shown as is.
                            CustomToast.makeToast(context, sysconfig.description);
                        }
                    }
                });
    }


    /**
     * Takes everything after the last slash of currentAppUrl, then cuts at the first '?'. For
     * example, .../dl/app.apk?x=1 gives app.apk?x=1, then app.apk. A URL ending in '/' gives an
     * empty string, and a null currentAppUrl throws.
     */
    public static String getFileNameFromUrl() {
        // 截取上一个 / 到最后一个之间的字符
        String fileName = currentAppUrl.substring(currentAppUrl.lastIndexOf("/") + 1, currentAppUrl.length());
        // 有些地址后面会带 ?，需要再次截取
        if (!TextUtils.isEmpty(fileName) && fileName.indexOf("?") > -1) {
            fileName = fileName.substring(0, fileName.indexOf("?"));
        }
        return fileName;
    }

    /**
     * True only for MEDIA_MOUNTED, so a read-only mount counts as not mounted.
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //设置播放顺序
    public static void setPlayModeLoopAll() {
        // Sends MODE_ALL_CIRCLE with the same UI-thread, focus and error-swallowing pattern as
        // play.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 切换的时候 放弃音频焦点
                AudioFocusUtil.INSTANCE.abandonAudioFocus();
                try {
                    KwApi.getInstance().setPlayMode(PlayMode.MODE_ALL_CIRCLE);
                } catch (NoClassDefFoundError | Exception e) {
                    //没有酷我引擎的话会报错 这里直接消耗掉
                }
            }
        });
    }

    //设置播放顺序
    public static void setPlayModeSequential() {
        // Sends MODE_ALL_ORDER with the same pattern.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 切换的时候 放弃音频焦点
                AudioFocusUtil.INSTANCE.abandonAudioFocus();
                try {
                    KwApi.getInstance().setPlayMode(PlayMode.MODE_ALL_ORDER);
                } catch (NoClassDefFoundError | Exception e) {
                    //没有酷我引擎的话会报错 这里直接消耗掉
                }
            }
        });
    }

    //设置随机播放
    public static void setPlayModeRandom() {
        // Sends MODE_ALL_RANDOM with the same pattern.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 切换的时候 放弃音频焦点
                AudioFocusUtil.INSTANCE.abandonAudioFocus();
                try {
                    KwApi.getInstance().setPlayMode(PlayMode.MODE_ALL_RANDOM);
                } catch (NoClassDefFoundError | Exception e) {
                    //没有酷我引擎的话会报错 这里直接消耗掉
                }
            }
        });
    }

    //设置单曲循环
    public static void setPlayModeSingleLoop() {
        // Sends MODE_SINGLE_CIRCLE with the same pattern.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 切换的时候 放弃音频焦点
                AudioFocusUtil.INSTANCE.abandonAudioFocus();
                try {
                    KwApi.getInstance().setPlayMode(PlayMode.MODE_SINGLE_CIRCLE);
                } catch (NoClassDefFoundError | Exception e) {
                    //没有酷我引擎的话会报错 这里直接消耗掉
                }
            }
        });
    }

    /**
     * Uses the application context; only the positive button starts the download chain, and
     * cancelling does nothing more.
     */
    public static void showDownloadPrompt() {
        Context context = SdkConfig.getAppContext();
        showDownloadDialog(context, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startKuwoDownload();
            }
        });
    }

    /**
     * Confirm dialog warning about mobile data. The positive listener carries the retry, and
     * dismissListener is passed on as given; both callers in this document pass null for it.
     */
    public static void showMobileNetDialog(Context context, View.OnClickListener positionListener, View.OnClickListener dismissListener) {
        MDialogAct.DialogEntity entity = MDialogAct.DialogEntity
                .create()
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setTitle(context.getResources().getString(R.string.br_hint))
                .setMessage(context.getResources().getString(R.string.br_lib_voice_use_mobile_net_tip))
                .setTitleTextColor(ContextCompat.getColor(context,
                        R.color.br_lib_voice__txt_hint))
                .setCancelTextColor(ContextCompat.getColor(context,
                        R.color.br_lib_voice_bg_blue))
                .setMsgTextColor(ContextCompat.getColor(context,
                        R.color.br_lib_voice_txt_black))
                .setOkTextColor(ContextCompat.getColor(context,
                        R.color.br_lib_voice_bg_blue))
                .setCancelStr(context.getString(R.string.br_exit))
                .setOkStr(context.getString(R.string.br_lib_voice_download))
                .setPositiveListener(positionListener)
                .setDismissListener(dismissListener);
        MDialogAct.showDialog(context, entity);
    }

    /**
     * Same colours as the mobile-data dialog but with no title and no dismiss listener;
     * showDownloadPrompt passes startKuwoDownload as the positive action.
     */
    public static void showDownloadDialog(Context context, View.OnClickListener positionListener) {
        MDialogAct.DialogEntity entity = MDialogAct.DialogEntity
                .create()
                .setType(MDialog.DIALOGTYPE_CONFIRM)
                .setMessage(context.getString(R.string.br_lib_voice_download_kuwo_tip))
                .setTitleTextColor(ContextCompat.getColor(context,
                        R.color.br_lib_voice__txt_hint))
                .setCancelTextColor(ContextCompat.getColor(context,
                        R.color.br_lib_voice_bg_blue))
                .setMsgTextColor(ContextCompat.getColor(context,
                        R.color.br_lib_voice_txt_black))
                .setOkTextColor(ContextCompat.getColor(context,
                        R.color.br_lib_voice_bg_blue))
                .setCancelStr(context.getString(R.string.br_lib_voice_cancel_download))
                .setOkStr(context.getString(R.string.br_lib_voice_download))
                .setPositiveListener(positionListener);
        MDialogAct.showDialog(context, entity);
    }

    /**
     * Passes song details to KwApi on the UI thread. When kuwoMusic is null, or its name, singer
     * and album are all empty, only setWifiOnly(true) is called; otherwise the three fields go to
     * setAccount.
     */
    public static void playKuwoMusic(KuwoMusicCommand.KuwoMusic kuwoMusic) {
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 切换的时候 放弃音频焦点
                AudioFocusUtil.INSTANCE.abandonAudioFocus();
                try {
                    KwApi kwApi = KwApi.getInstance();
                    // One non-empty field among name, singer and album is enough to take the
                    // setAccount branch.
                    if (kuwoMusic == null || (TextUtils.isEmpty(kuwoMusic.getName())
                            && TextUtils.isEmpty
                            (kuwoMusic.getSinger()) && TextUtils.isEmpty(kuwoMusic.getAlbum()))) {
                        kwApi.setWifiOnly(true);
                    } else {
                        kwApi.setAccount(SdkConfig.getAppContext(), kuwoMusic.getName(),
                                kuwoMusic.getSinger(), kuwoMusic.getAlbum());
                    }


                } catch (NoClassDefFoundError | Exception e) {
                    //没有酷我引擎的话会报错 这里直接消耗掉
                }
            }
        });
    }


    /**
     * Checks run in order: empty URL, then external storage, then whether the target file exists.
     * Either failed check shows a toast and stops. An existing file goes to DownloadedApkTask; a
     * missing one is downloaded.
     */
    public static void startApkDownload(String appUrl, String packageName) {

        Context context = SdkConfig.getAppContext();
        if (TextUtils.isEmpty(appUrl)) {
            CustomToast.makeToast(context, context.getString(R.string.br_lib_voice_download_address_is_empty));
            return;
        }
        //通知弹窗的logo 封面更换
        DownAppData downAppData = new DownAppData(context.getString(R.string.br_lib_voice_kuwo_app_name), null,
                packageName, appUrl, null, null);

        if (!isSdCardMounted()) {
            CustomToast.makeToast(context,
                    context.getString(R.string.br_lib_voice_newassistactivity_sd_card_not_exist));
            return;
        }
        // Must be set before getFileNameFromUrl, which reads this field rather than a parameter.
        currentAppUrl = downAppData.getAppUrl();
        if (TextUtils.isEmpty(currentAppUrl)) {
            return;
        }

        String mFileName = getFileNameFromUrl();
        // The local name is the URL's last path segment in the staging directory, so the same URL
        // always maps to the same file.
        File file = new File(SafetyApkPaths.getSafetyApkPath(), mFileName);
        if (file.exists()) {
            // The existing file is inspected on a ThreadPool worker; DownloadedApkTask then
            // installs it or downloads again.
            ThreadPool.init().execute(new DownloadedApkTask(file, context, downAppData, mFileName));
        } else {
            // With prompts enabled and no Wi-Fi, the download waits for the dialog's positive
            // button; with prompts off it starts on any network.
            if (SdkConfig.promptEnabled) {
                if (!NetWorkUtils.isWifiConnected(context)) {
                    showMobileNetDialog(context, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            retryAppDownload(context, downAppData, mFileName, R.string.br_lib_voice_app_downloads);
                        }
                    }, null);
                    return;
                }
            }
            retryAppDownload(context, downAppData, mFileName, R.string.br_lib_voice_app_downloads);
        }

    }

    /**
     * PendingUrlQueue makes this a no-op for an empty URL or one already queued, so repeated calls
     * start one download per URL. setCallBack on the shared AppDownUtil instance comes before
     * downUrl so progress and completion reach this call's notifications.
     */
    public static void downloadApp(Context context, DownAppData downAppData, String mFileName, int
            downAppResId) {
        if (PendingUrlQueue.enqueueUrl(downAppData.getAppUrl())) {
            AppDownUtil.Companion.getInstance(context).setCallBack(new AppDownUtil.CallBack() {
                @Override
                public void onDownloadDone(String title, String content, String appIcon, boolean complete, int notifyTag,
                                           File p) {
                    // On success the APK is installed at once, and a done notification is posted
                    // with an ACTION_VIEW intent for the file using the APK MIME type. The content
                    // string from AppDownUtil serves as the notification tag.
                    if (complete) {
                        AppUtils.installApp(context, p);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(p), "application/vnd.android.package-archive");
                        notifyDownloadDone(content, context.getString(R.string.br_lib_voice_download_completion),
                                downAppData.getAppName() + context.getString(R.string.br_lib_voice_download_completion_tip),
                                downAppData.getAppIcon(), intent);
                    } else {
                        // On failure only an error notification is posted, using the same tag
                        // source.
                        notifyDownloadError(content, context.getString(R.string.br_lib_voice_download_error),
                                downAppData.getAppName() + context.getString(R.string.br_lib_voice_download_error_tip),
                                downAppData.getAppIcon());
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {
                    // Updates the notification keyed by the APK URL, the same key used below when
                    // it is created.
                    DownloadNotification.updateNotification(downAppData.getAppUrl(), progress);
                }
            });
            // The title is the app name followed by the text of downAppResId.
            DownloadNotification.addDownloadingNotification(downAppData.getAppUrl(), downAppData
                    .getAppName() + context.getString(downAppResId), downAppData.getAppIcon());
            // The target is the same directory and name that startApkDownload checks, so a later
            // call finds the finished file.
            AppDownUtil.Companion.getInstance(context).downUrl(downAppData.getPackageName(),
                    downAppData.getAppUrl(),
                    new File(SafetyApkPaths.getSafetyApkPath(), mFileName), null);

        }
    }

    /**
     * 播放下一首音乐
     */
    public static void playNext() {
        // Sends STATE_NEXT with the same UI-thread and error-swallowing pattern as play.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 切换的时候 放弃音频焦点
                AudioFocusUtil.INSTANCE.abandonAudioFocus();
                try {
                    KwApi.getInstance().setPlayState(PlayState.STATE_NEXT);
                } catch (NoClassDefFoundError | Exception e) {
                    //没有酷我引擎的话会报错 这里直接消耗掉
                }
            }
        });
    }

    /**
     * 暂停音乐
     */
    public static void pausePlayback() {
        // Also abandons audio focus before sending STATE_PAUSE, like the other commands.
        CommonUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // 切换的时候 放弃音频焦点
                AudioFocusUtil.INSTANCE.abandonAudioFocus();
                try {
                    KwApi.getInstance().setPlayState(PlayState.STATE_PAUSE);
                } catch (NoClassDefFoundError | Exception e) {
                    //没有酷我引擎的话会报错 这里直接消耗掉
                }
            }
        });
    }


}
