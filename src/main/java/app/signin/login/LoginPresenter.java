/*
 * Runs a phone-number sign-in screen. It requests verification codes, logs in with a code or a
 * password, then loads the account configuration, and the health archive when needed, before
 * saving the user and opening the home screen. Each request reports back through an AuthManager
 * callback that updates the LoginView and shows toasts. Every view access is null-checked because
 * the view may be gone when a response arrives. A successful login runs loginWithCode or
 * loginWithPassword, then applyUserInfo, then either finishLogin directly or fetchUserInfo
 * followed by finishLogin.
 */
package app.signin.login;

import android.content.Context;
import android.text.TextUtils;

import com.ralnevex.common.account.User;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.signin.R;
import com.ralnevex.signin.SigninApplication;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.device.ScreenUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import app.media.TtsController;
import app.model.ActivateEntity;
import app.model.CharacterConfig;
import app.model.HealthArchive;
import app.model.SmsLimitEntity;
import app.model.VipService;
import app.lifecycle.ShareCallbacks;
import app.net.ResultCallback;
import app.stats.upload.StatsUploader;
import app.view.BaseView;
import signin.auth.api.AuthManager;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * The presenter's own BasePresenter hooks (onSuccess, onFail, onRequestFinish) are empty, so every
 * response is handled inside the per-request callbacks below.
 */
public final class LoginPresenter extends BasePresenter<BaseEntity<Object>, LoginView> {
    /**
     * Holds the number last passed to sendAuthCode or loginWithCode; handleAuthType echoes it to
     * the view, so showPhone gets null if neither method has run yet.
     */
    public String phone;

    public LoginPresenter(LoginView iv) {
        super(iv);
    }

    /**
     * Sends a fixed stats event with extra type "2"; the failure paths of loginWithCode,
     * applyUserInfo and fetchUserInfo call it.
     */
    public final void reportAuthType() {
        StatsUploader.reportWithExtra(100002, MapsKt.mapOf(TuplesKt.to("type", "2")));
    }

    /**
     * Type "1" only echoes the stored phone and stops the spinner, leaving the send button as it
     * was; every other value, such as the "6" chosen in sendAuthCode, disables sending, shows the
     * voice tip and stops the spinner.
     */
    public final void handleAuthType(final String type) {
        if (TextUtils.equals("1", type)) {
            LoginView iv = getView();
            if (iv != null) {
                iv.showPhone(phone);
            }
            BaseView iv3 = getView();
            if (iv3 != null) {
                iv3.hideLoading();
            }
        } else {
            LoginView iv4 = getView();
            if (iv4 != null) {
                iv4.setSendEnabled(false);
            }
            LoginView iv5 = getView();
            if (iv5 != null) {
                iv5.showVoiceTip();
            }
            BaseView iv6 = getView();
            if (iv6 != null) {
                iv6.hideLoading();
            }
        }
    }

    public final void sendAuthCode(final String phone, final String type) {
        // Stored before the network check, so the number is kept even when the request is never
        // sent.
        this.phone = phone;
        if (NetWorkUtils.isAvailable(getContext())) {
            BaseView iv = getView();
            if (iv != null) {
                iv.showProgress(null, 0, 0, false, true);
            }
            // The sender stays blocked by the progress view until one of the callback branches
            // hides it.
            AuthManager.INSTANCE.sendCode(phone, type, new ResultCallback<BaseEntity<SmsLimitEntity>>() {
                @Override
                public void onSuccess(BaseEntity<SmsLimitEntity> result) {
                    // On success only type "1" gets the sent toast; the view is told the code went
                    // out and the spinner stops, and the send button is left for the view to
                    // manage.
                    if (result != null && result.isSuccess()) {
                        if (Intrinsics.areEqual(type, "1")) {
                            ToastUtil.showToast(getContext().getString(R.string.br_m_signin_authcode_sended));
                        }
                        LoginView iv = getView();
                        if (iv != null) {
                            iv.onAuthCodeSent();
                        }
                        BaseView iv2 = getView();
                        if (iv2 != null) {
                            iv2.hideLoading();
                        }
                        return;
                    }
                    // A null result gives a null code, so it skips all the special codes and
                    // reaches the generic branch at the end.
                    Integer code = result == null ? null : result.getCode();
                    // For code 10500, a non-"1" type goes straight to handleAuthType; for type "1"
                    // the SMS and voice quotas in the result pick the outcome.
                    if (code != null && 10500 == code.intValue()) {
                        if (!Intrinsics.areEqual(type, "1")) {
                            handleAuthType(type);
                            return;
                        }
                        SmsLimitEntity entity = result.getResult();
                        int voiceCount = 0;
                        // A missing entity leaves all four counts at 0, so count equals limit but
                        // no voice quota is left, and the "6" branch runs.
                        int limit = entity == null ? 0 : entity.getLimit();
                        int count = entity == null ? 0 : entity.getCount();
                        int voiceLimit = entity == null ? 0 : entity.getVoiceLimit();
                        if (entity != null) {
                            voiceCount = entity.getVoiceCount();
                        }
                        // With limit 5, count 5, voiceLimit 3 and voiceCount 1, the difference is
                        // 2, so handleAuthType("1") shows the phone; with voiceCount 3 the
                        // difference is 0, or with count 4 the counts differ, and
                        // handleAuthType("6") disables sending and shows the voice tip.
                        if (count == limit && voiceLimit - voiceCount > 0) {
                            handleAuthType(type);
                            return;
                        } else {
                            handleAuthType("6");
                            return;
                        }
                    }
                    // Code 10503 hands the caller's own type to handleAuthType with no toast.
                    if (code != null && 10503 == code.intValue()) {
                        handleAuthType(type);
                        return;
                    }
                    // Code 10506 shows the server's description and re-enables sending so the user
                    // can try again, as the generic branch does.
                    if (code != null && 10506 == code.intValue()) {
                        ToastUtil.showCustomToast(result.getDescription());
                        LoginView iv3 = getView();
                        if (iv3 != null) {
                            iv3.setSendEnabled(true);
                        }
                        BaseView iv4 = getView();
                        if (iv4 != null) {
                            iv4.hideLoading();
                        }
                        return;
                    }
                    // Any other failure toasts the description, null when the result itself is
                    // null, and re-enables the send button.
                    ToastUtil.showCustomToast(result == null ? null : result.getDescription());
                    LoginView iv5 = getView();
                    if (iv5 != null) {
                        iv5.setSendEnabled(true);
                    }
                    BaseView iv6 = getView();
                    if (iv6 != null) {
                        iv6.hideLoading();
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    // A transport failure toasts the callback message as given and reopens the
                    // send button.
                    ToastUtil.showCustomToast(message);
                    LoginView iv = getView();
                    if (iv != null) {
                        iv.setSendEnabled(true);
                    }
                    BaseView iv2 = getView();
                    if (iv2 != null) {
                        iv2.hideLoading();
                    }
                }
            });
            return;
        }
        ToastUtil.showNetworkErrorMsg();
    }

    /**
     * Called from applyUserInfo when the account status is non-zero; the response is accepted only
     * if the archive text is non-empty, tags and user info are present, and name, sex and birthday
     * are all non-empty, otherwise onUserFetchFailed(null) runs.
     */
    public final void fetchUserInfo() {
        AuthManager.INSTANCE.fetchArchive(new ResultCallback<BaseEntity<HealthArchive>>() {
            @Override
            public void onSuccess(BaseEntity<HealthArchive> result) {
                try {
                    if (result != null && result.isSuccess()) {
                        HealthArchive hd = result.getResult();
                        if (hd != null && !TextUtils.isEmpty(hd.getArchive()) && hd.getTags() != null && hd.getUserInfo() != null) {
                            HealthArchive.UserInfo userInfo = hd.getUserInfo();
                            if (!TextUtils.isEmpty(userInfo == null ? null : userInfo.getName())) {
                                if (!TextUtils.isEmpty(userInfo == null ? null : userInfo.getSex())) {
                                    if (!TextUtils.isEmpty(userInfo == null ? null : userInfo.getBirthday())) {
                                        // Copies the archive fields into the shared UserManager
                                        // user; head is optional and is copied only when non-null,
                                        // and the archive's status replaces the one set by
                                        // applyUserInfo.
                                        User user = UserManager.INSTANCE.getUser();
                                        String name = userInfo == null ? null : userInfo.getName();
                                        if (name != null) {
                                            user.setName(name);
                                        }
                                        String sex = userInfo == null ? null : userInfo.getSex();
                                        if (sex != null) {
                                            user.setSex(sex);
                                        }
                                        String birthday = userInfo == null ? null : userInfo.getBirthday();
                                        if (birthday != null) {
                                            user.setBirthday(birthday);
                                        }
                                        String head = userInfo == null ? null : userInfo.getHead();
                                        if (head != null) {
                                            user.setHead(head);
                                        }
                                        user.setStatus(hd.getStatus());
                                        ShareCallbacks shareCallbacks = SigninApplication.Companion.getSigninClient();
                                        if (shareCallbacks != null) {
                                            // The whole archive is serialized with Gson and handed
                                            // to the sign-in client only when a client is
                                            // registered.
                                            String json = new Gson().toJson(hd);
                                            shareCallbacks.setId(json);
                                        }
                                        // finishLogin saves the user and leaves the screen, ending
                                        // the login flow.
                                        callFinishLogin(LoginPresenter.this);
                                        return;
                                    }
                                }
                            }
                        }
                        onUserFetchFailed(null);
                    } else {
                        onUserFetchFailed(null);
                    }
                } catch (Exception e) {
                    // Any exception while reading the archive is treated like a rejected archive
                    // and falls back to the default failure message.
                    e.printStackTrace();
                    onUserFetchFailed(null);
                }
            }

            // Shared failure path for the archive fetch: it re-enables input, resets the login
            // state, reports the failure, toasts the given message or the default sign-in-failed
            // text, then calls the client's onInit.
            public final void onUserFetchFailed(final String message) {
                LoginView iv = getView();
                if (iv != null) {
                    iv.resetLoginState();
                }
                BaseView iv2 = getView();
                if (iv2 != null) {
                    iv2.hideLoading();
                }
                LoginView iv3 = getView();
                if (iv3 != null) {
                    iv3.setInputEnabled(true);
                }
                reportAuthType();
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.showCustomToast(message);
                } else {
                    ToastUtil.showToast(getContext().getResources().getString(R.string.br_m_signin_failed));
                }
                ShareCallbacks shareCallbacks = SigninApplication.Companion.getSigninClient();
                if (shareCallbacks != null) {
                    shareCallbacks.onInit();
                }
            }

            @Override
            public void onFail(int code, String message) {
                String serverMessage = null;
                // The server message is passed on only when the code is 200; for code 500 with
                // message "timeout", onUserFetchFailed(null) shows the default text.
                if (code == 200) {
                    serverMessage = message;
                }
                onUserFetchFailed(serverMessage);
            }
        });
    }

    /**
     * Receives the user returned by updateUser after either login method, and fills in status,
     * voice, character type and activation info from the configuration response.
     */
    public final void applyUserInfo(final User user) {
        AuthManager.INSTANCE.fetchUserData(new ResultCallback<BaseEntity<CharacterConfig>>() {
            @Override
            public void onSuccess(BaseEntity<CharacterConfig> result) {
                if (result != null && result.isSuccess()) {
                    CharacterConfig config = result.getResult();
                    if (config != null) {
                        user.setStatus(config.getStatus());
                        user.setVoice(config.getVoice());
                        user.setCharacterType(config.getCharacterType());
                        ActivateEntity activateInfo = config.getActivateInfo();
                        if (activateInfo != null) {
                            user.setActivateInfo(activateInfo);
                            // The VIP service list goes to the sign-in client only when activation
                            // info and its list are both present.
                            ArrayList<VipService> list = activateInfo.getVipServices();
                            if (list != null) {
                                ShareCallbacks shareCallbacks = SigninApplication.Companion.getSigninClient();
                                if (shareCallbacks != null) {
                                    shareCallbacks.setItems(list);
                                }
                            }
                        }
                        // Status 0 finishes the login at once; any other status triggers the
                        // archive fetch and initApp, and fetchUserInfo then decides whether the
                        // login finishes.
                        if (user.getStatus() == 0) {
                            callFinishLogin(LoginPresenter.this);
                        } else {
                            callFetchUserInfo(LoginPresenter.this);
                            SigninApplication.Companion companion = SigninApplication.Companion;
                            ShareCallbacks shareCallbacks2 = companion.getSigninClient();
                            if (shareCallbacks2 != null) {
                                shareCallbacks2.initApp(companion.getAppContext());
                            }
                        }
                        // onStop runs in both branches, after finishLogin or fetchUserInfo has
                        // returned.
                        ShareCallbacks shareCallbacks3 = SigninApplication.Companion.getSigninClient();
                        if (shareCallbacks3 != null) {
                            shareCallbacks3.onStop();
                        }
                    } else {
                        // A successful response without a config restores the input and resets the
                        // login state, but unlike onFail it neither reports the failure nor calls
                        // onInit.
                        ToastUtil.showToast(result.getDescription());
                        BaseView iv = getView();
                        if (iv != null) {
                            iv.hideLoading();
                        }
                        LoginView iv2 = getView();
                        if (iv2 != null) {
                            iv2.setInputEnabled(true);
                        }
                        LoginView iv3 = getView();
                        if (iv3 != null) {
                            iv3.resetLoginState();
                        }
                    }
                } else {
                    // A failed or null result takes the same recovery as a missing config and
                    // toasts the description, or null when there is no result.
                    ToastUtil.showToast(result == null ? null : result.getDescription());
                    BaseView iv4 = getView();
                    if (iv4 != null) {
                        iv4.hideLoading();
                    }
                    LoginView iv5 = getView();
                    if (iv5 != null) {
                        iv5.setInputEnabled(true);
                    }
                    LoginView iv6 = getView();
                    if (iv6 != null) {
                        iv6.resetLoginState();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                LoginView iv = getView();
                if (iv != null) {
                    iv.resetLoginState();
                }
                BaseView iv2 = getView();
                if (iv2 != null) {
                    iv2.hideLoading();
                }
                LoginView iv3 = getView();
                if (iv3 != null) {
                    iv3.setInputEnabled(true);
                }
                // The failure is reported before the toast, so it is counted whichever message is
                // shown.
                reportAuthType();
                // Only code 200 with a non-empty message shows the server text; every other case
                // shows the default sign-in-failed string.
                if (code != 200 || TextUtils.isEmpty(message)) {
                    ToastUtil.showToast(getContext().getResources().getString(R.string.br_m_signin_failed));
                } else {
                    ToastUtil.showCustomToast(message);
                }
                ShareCallbacks shareCallbacks = SigninApplication.Companion.getSigninClient();
                if (shareCallbacks != null) {
                    shareCallbacks.onInit();
                }
            }
        });
    }

    @Override
    public void onSuccess(BaseEntity<Object> result) {
    }

    /**
     * Sends the code login with device details: Android id, serial number, MAC, an empty string,
     * model, the sign-in client's id, screen size and version.
     */
    public final void loginWithCode(final String phone, final String code) {
        this.phone = phone;
        if (NetWorkUtils.isAvailable(getContext())) {
            BaseView iv = getView();
            if (iv != null) {
                iv.showProgress(null, 0, 0, false, true);
            }
            // Builds "width*height" from the real screen size, for example "1080*2340".
            String device_size = String.valueOf(ScreenUtil.getRealScreenWidth(SigninApplication.Companion.getAppContext())) + "*" + ScreenUtil.getRealScreenHeight(SigninApplication.Companion.getAppContext());
            AuthManager.INSTANCE.phoneLogin(phone, code, DeviceUtil.getAndroidId(SigninApplication.Companion.getAppContext()), DeviceUtil.getSerialNumber(), DeviceUtil.getMacNew(getContext()), "", DeviceUtil.getMODEL(), SigninApplication.Companion.getSigninClient().getId(), device_size, DeviceUtil.getVersion(), new ResultCallback<BaseEntity<JsonElement>>() {
                @Override
                public void onSuccess(BaseEntity<JsonElement> result) {
                    try {
                        if (result != null && result.isSuccess()) {
                            // The result JSON is passed to updateUser as text; a null result
                            // becomes the string "null".
                            User user = UserManager.INSTANCE.updateUser(String.valueOf(result.getResult()));
                            SigninApplication.Companion companion = SigninApplication.Companion;
                            ShareCallbacks shareCallbacks = companion.getSigninClient();
                            if (shareCallbacks != null) {
                                // The client is attached to the app context before applyUserInfo
                                // starts loading the account configuration.
                                shareCallbacks.attachApp(companion.getAppContext());
                            }
                            callApplyUser(LoginPresenter.this, user);
                        } else {
                            Integer code = result == null ? null : result.getCode();
                            // Codes 10501 and 10502 get the same handling as any other failure:
                            // the spinner stops, input is re-enabled and the description is
                            // toasted.
                            if (code != null && 10501 == code.intValue()) {
                                BaseView iv = getView();
                                if (iv != null) {
                                    iv.hideLoading();
                                }
                                LoginView iv2 = getView();
                                if (iv2 != null) {
                                    iv2.setInputEnabled(true);
                                }
                                ToastUtil.showToast(result.getDescription());
                                return;
                            }
                            if (code != null && 10502 == code.intValue()) {
                                BaseView iv3 = getView();
                                if (iv3 != null) {
                                    iv3.hideLoading();
                                }
                                LoginView iv4 = getView();
                                if (iv4 != null) {
                                    iv4.setInputEnabled(true);
                                }
                                ToastUtil.showToast(result.getDescription());
                                return;
                            }
                            BaseView iv5 = getView();
                            if (iv5 != null) {
                                iv5.hideLoading();
                            }
                            LoginView iv6 = getView();
                            if (iv6 != null) {
                                iv6.setInputEnabled(true);
                            }
                            ToastUtil.showToast(result == null ? null : result.getDescription());
                        }
                    } catch (Exception e) {
                        // An exception while handling the response goes to onFail with code 200
                        // and no message, so no toast appears but the failure is reported and
                        // input is re-enabled.
                        onFail(200, null);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    // An empty or null message is not toasted; the spinner is hidden and input
                    // restored in every case.
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.showCustomToast(message);
                    }
                    reportAuthType();
                    BaseView iv = getView();
                    if (iv != null) {
                        iv.hideLoading();
                    }
                    LoginView iv2 = getView();
                    if (iv2 != null) {
                        iv2.setInputEnabled(true);
                    }
                }
            });
            return;
        }
        ToastUtil.showNetworkErrorMsg();
    }

    /**
     * Final step of every successful login, reached from applyUserInfo or fetchUserInfo; the user
     * is saved before its member id is read.
     */
    public final void finishLogin() {
        UserManager manager = UserManager.INSTANCE;
        manager.saveUser();
        User user = manager.getUser();
        SigninApplication.Companion companion = SigninApplication.Companion;
        ShareCallbacks client = companion.getSigninClient();
        // The stats uid is the client description followed by the member id, so description "ab"
        // and id 42 give "ab42"; with no client the prefix becomes "null".
        StatsUploader.setUid(Intrinsics.stringPlus(client == null ? null : client.getDescription(), user.getMembId()));
        ShareCallbacks shareCallbacks = companion.getSigninClient();
        if (shareCallbacks != null) {
            shareCallbacks.onDestroy();
        }
        // Speech output is switched on or off from the saved user's isMaleSpeaker flag.
        TtsController.INSTANCE.setTtsEnabled(UserManager.INSTANCE.getUser().isMaleSpeaker());
        BaseView iv = getView();
        if (iv != null) {
            iv.hideLoading();
        }
        LoginView iv2 = getView();
        if (iv2 != null) {
            iv2.navigateToHome();
        }
    }

    /**
     * Unlike loginWithCode, this does not store the phone or show progress; the same device
     * details go to quickLogin with a fixed first argument of 1.
     */
    public final void loginWithPassword(final String phone, final String code) {
        if (NetWorkUtils.isAvailable(getContext())) {
            String device_size = String.valueOf(ScreenUtil.getRealScreenWidth(SigninApplication.Companion.getAppContext())) + "*" + ScreenUtil.getRealScreenHeight(SigninApplication.Companion.getAppContext());
            // Null phone or code throws NullPointerException here, before any request is made.
            Intrinsics.checkNotNull(phone);
            Intrinsics.checkNotNull(code);
            AuthManager.INSTANCE.quickLogin(1, phone, code, DeviceUtil.getAndroidId(getContext()), DeviceUtil.getSerialNumber(), DeviceUtil.getMacNew(getContext()), "", DeviceUtil.getMODEL(), SigninApplication.Companion.getSigninClient().getId(), device_size, DeviceUtil.getVersion(), new ResultCallback<BaseEntity<JsonElement>>() {
                @Override
                public void onSuccess(BaseEntity<JsonElement> result) {
                    try {
                        if (result != null && result.isSuccess()) {
                            User user = UserManager.INSTANCE.updateUser(String.valueOf(result.getResult()));
                            callApplyUser(LoginPresenter.this, user);
                        } else {
                            // A failed or null result shows its description both inline and as a
                            // toast.
                            LoginView iv = getView();
                            if (iv != null) {
                                iv.showError(result == null ? null : result.getDescription());
                            }
                            ToastUtil.showToast(result == null ? null : result.getDescription());
                        }
                    } catch (Exception e) {
                        // An exception while handling the response takes the onFail path with a
                        // null message, which clears the inline error text.
                        onFail(200, null);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    // The transport message is shown both as a toast and inline.
                    ToastUtil.showCustomToast(message);
                    LoginView iv = getView();
                    if (iv != null) {
                        iv.showError(message);
                    }
                }
            });
            return;
        }
        // Offline, the network toast is joined by an inline error string, which loginWithCode does
        // not show.
        ToastUtil.showNetworkErrorMsg();
        LoginView iv = getView();
        if (iv != null) {
            iv.showError(SigninApplication.Companion.getAppContext().getResources().getString(R.string.br_lib_widget_network_not_available));
        }
    }

    @Override
    public void onFail(int code, String message) {
    }

    @Override
    public void onRequestFinish() {
    }

    // Static accessors used by the anonymous callbacks.
    public static final void callFetchUserInfo(LoginPresenter ref) {
        // Forwarding helpers used by the anonymous callbacks, which pass LoginPresenter.this
        // instead of calling the instance methods directly.
        ref.fetchUserInfo();
    }

    public static final void callApplyUser(LoginPresenter ref, User user) {
        ref.applyUserInfo(user);
    }

    public static final void callReportAuthType(LoginPresenter ref) {
        ref.reportAuthType();
    }

    public static final void callHandleAuthType(LoginPresenter ref, String type) {
        ref.handleAuthType(type);
    }

    public static final void callFinishLogin(LoginPresenter ref) {
        ref.finishLogin();
    }

    public static final Context contextOf(LoginPresenter ref) {
        // Returns the presenter's context, which the callbacks use for string resources and
        // network checks.
        return ref.getContext();
    }

    public static final LoginView viewOf(LoginPresenter ref) {
        // Returns the attached view, which may be null after the screen is gone.
        return ref.getView();
    }
}
