/*
 * Home screen presenter. Construction starts the voice service and then fetches the user's config.
 * fetchUserInfo stores the character type and activation info on the user and shows tags. It also
 * caches VIP services for VipServiceCache and VipAccessChecker, shows a one-time notice, and saves
 * bubble tips. installApk and onInstallPermissionResult cooperate through pendingApkFiles, and the
 * host activity must forward its activity result to onInstallPermissionResult for a parked install
 * to resume. onDestroy tears down speech, location, the image loader callback and the voice
 * service.
 */
package app.main.card.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.common.helper.LocationHelper;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.app.AppUtils;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.voice.service.VoiceSdkService;
import com.ralnevex.voicelib.utils.ImageLoaderUtil;
import com.ralnevex.widget.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.assistant.bridge.ConfigCache;
import app.assistant.bridge.VoiceSdkMessenger;
import app.card.bundle.VipServiceCache;
import app.media.TtsController;
import app.model.ActivateEntity;
import app.model.BubbleEntity;
import app.model.CharacterConfig;
import app.model.VipService;
import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.ui.view.ListView;

import kotlin.random.Random;

/**
 * 首页 Presenter：启动语音服务、拉取用户信息并处理 APK 安装
 */
public final class HomePresenter extends BasePresenter<BaseEntity<Object>, ListView> {
    /**
     * Maps a request code to an APK that is waiting for the install-unknown-apps permission. An
     * entry is removed only when an OK result arrives with its code.
     */
    public final SparseArray<File> pendingApkFiles = new SparseArray<>();

    public HomePresenter(ListView baseView) {
        super(baseView);
        startVoiceService();
        fetchUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TtsController tts = TtsController.INSTANCE;
        if (tts.isPlaying()) {
            tts.stopSpeak();
        }

        // Sends message 11018, with no data, to the voice SDK before the service itself is
        // stopped.
        VoiceSdkMessenger.INSTANCE.sendMessageWithData(11018, null);
        LocationHelper.Companion.stopLocation();
        ImageLoaderUtil.setCallBackInterfaceFree();
        Intent intent = new Intent();
        intent.setClass(
            MainApplication.Companion.getApplication(),
            VoiceSdkService.class
        );
        // Stops the service through the application context with the same explicit class that
        // startVoiceService used.
        MainApplication.Companion.getApplication().stopService(intent);
    }

    /**
     * 获取用户基本信息
     */
    public final void fetchUserInfo() {
        // Offline, the view gets showNames(null) at once and no request is sent. Every path
        // through this method makes at most one showNames call.
        if (NetWorkUtils.isAvailable(MainApplication.Companion.getApplication())) {
            ApiRequests.queryData(new ResultCallback<BaseEntity<CharacterConfig>>() {
                @Override
                public void onSuccess(BaseEntity<CharacterConfig> characterConfig) {
                    if (characterConfig != null && characterConfig.isSuccess()) {
                        CharacterConfig config = characterConfig.getResult();
                        if (config != null) {
                            UserManager manager = UserManager.INSTANCE;
                            manager.getUser().setCharacterType(config.getCharacterType());
                            manager.getUser().setActivateInfo(config.getActivateInfo());
                            // The user's character type and activation info are persisted before
                            // the view is touched.
                            manager.saveUser();
                            ListView tagsList = HomePresenter.this.getView();
                            if (tagsList != null) {
                                Collection<?> tags = config.getTags();
                                // An empty tag collection is reported as null, the same as no
                                // tags.
                                tagsList.showNames(
                                    tags == null || tags.isEmpty() ? null : config.getTags()
                                );
                            }
                            ActivateEntity activateInfo = config.getActivateInfo();
                            if (activateInfo != null) {
                                ArrayList<VipService> vipServices = activateInfo.getVipServices();
                                //赋值给全局
                                if (vipServices != null) {
                                    // A non-null service list replaces the whole cache. A null
                                    // list leaves the previous cache in place.
                                    VipServiceCache.INSTANCE.saveVipServices(vipServices);
                                }
                            }
                            ActivateEntity expireInfo = config.getActivateInfo();
                            // The preference flag is set before showNoData, so the notice appears
                            // at most once per stored preferences, even when no view is attached
                            // at that moment.
                            if (expireInfo != null && expireInfo.isActivated()
                                    && !SPUtils.getBoolean("sp_user_card_expire_show", false)) {
                                SPUtils.putBoolean("sp_user_card_expire_show", true);
                                ListView v = HomePresenter.this.getView();
                                if (v != null) {
                                    v.showNoData();
                                }
                            }
                            //气泡提示
                            List<BubbleEntity> bubbleList = config.getBubbleList();
                            if (bubbleList != null) {
                                ConfigCache.saveBubbleList(bubbleList);
                            }
                        } else {
                            ListView tagsList = HomePresenter.this.getView();
                            if (tagsList != null) {
                                tagsList.showNames(null);
                            }
                        }
                    } else {
                        ListView tagsList = HomePresenter.this.getView();
                        if (tagsList != null) {
                            tagsList.showNames(null);
                        }
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ListView tagsList = HomePresenter.this.getView();
                    if (tagsList != null) {
                        tagsList.showNames(null);
                    }
                }
            });
        } else {
            ListView tagsList = getView();
            if (tagsList != null) {
                tagsList.showNames(null);
            }
        }
    }

    /**
     * 安装 APK，兼容 Android O 未知来源限制
     */
    public final void installApk(File apkFile) {
        ListView activityView = getView();
        Activity activity;
        activity = activityView != null ? activityView.getActivity() : null;
        // Without a view or activity, installation goes through the application context and skips
        // the permission check.
        if (activityView == null || activity == null) {
            AppUtils.installApp(MainApplication.Companion.getApplication(), apkFile);
            return;
        }
        // Only Android O and later, when the app lacks install permission, take the detour through
        // settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !activity.getPackageManager().canRequestPackageInstalls()
        ) {
            int requestCode;
            do {
                // nextInt gives 6000 to 9999. The loop draws again until it finds a code not
                // already parked, so two pending APKs never share a code.
                requestCode = Random.Default.nextInt(6000, 10000);
            } while (pendingApkFiles.get(requestCode) != null);
            pendingApkFiles.put(requestCode, apkFile);
            ToastUtil.showToast(activity.getString(R.string.tips_install_apk_permission));
            Uri packageUri = Uri.parse("package:" + activity.getPackageName());
            // The result returns to this view's activity, which must pass it to
            // onInstallPermissionResult.
            activity.startActivityForResult(
                new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri),
                requestCode
            );
        } else {
            AppUtils.installApp(activity, apkFile);
        }
    }

    /**
     * 安装未知来源权限设置页返回的结果
     *
     * @param requestCode 请求码
     * @param resultCode  请求结果码
     * @param data        intent
     */
    public final void onInstallPermissionResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK leave the file parked under its code.
        if (resultCode == Activity.RESULT_OK) {
            File file = pendingApkFiles.get(requestCode);
            if (file != null) {
                // 来自授权页面的请求
                pendingApkFiles.remove(requestCode);
                installApk(file);
            }
        }
    }

    /**
     * 开启语音服务
     */
    public final void startVoiceService() {
        Intent intent = new Intent();
        intent.setClass(getContext(), VoiceSdkService.class);
        try {
            // A failed start is swallowed. One example is the IllegalStateException that Android 8
            // and later throw for background service starts.
            getContext().startService(intent);
        } catch (Exception e) {
            // 启动失败时忽略
        }
    }

    @Override
    public void onRequestFail(int errorCode, String errorMsg) {}

    @Override
    public void onRequestFinish() {}

    @Override
    public void onRequestSuccess(BaseEntity<Object> data) {}
}
