/*
 * Drives a phone-number change in three steps. checkPhone asks the server whether the new number
 * can be used, and on success it chains straight into sendCode using the stored codeType. sendCode
 * requests an SMS code and tells the view through onSendCodeSuccess. verifyCode submits the number
 * and code, and on success passes the number to onTitleChanged. Each step checks the network first
 * and returns with a toast when offline. Known server codes map to string resources, and any other
 * code shows the server's description.
 */
package app.presenter.settings;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.R;
import com.ralnevex.main.function.settings.activity.ReplacePhoneActivity;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import org.jetbrains.annotations.NotNull;

import app.net.ResultCallback;
import app.net.api.ApiRequests;
import app.stats.upload.StatsUploader;
import app.ui.callback.ActionCallback;
import app.view.BaseView;

/**
 * 01. 判断输入的手机号码是否已经被绑定
 * 02. 发送手机验证码
 * 03. 更换绑定手机
 */
public final class ReplacePhonePresenter extends BasePresenter<Void, ActionCallback> {

    /**
     * Written by checkPhone and sendCode; checkPhone's success callback reads it when the response
     * arrives, so a sendCode call made in between changes the type that is used.
     */
    public String codeType;

    public ReplacePhonePresenter(@NotNull ReplacePhoneActivity baseView) {
        super(baseView);
    }

    public final void checkPhone(@NotNull String phone, @NotNull String type) {
        codeType = type;
        if (getView() != null) {
            // The progress dialog is shown before the network check, so the offline branch has to
            // dismiss it.
            BaseView.ViewDefaults.showProgress(getView(), "", 0, 0, false, false, 22, null);
        }

        if (!NetWorkUtils.isAvailable(getContext())) {
            if (getView() != null) {
                getView().dismissProgressDialog();
            }
            ToastUtil.showNetworkErrorMsg();
            return;
        }

        ApiRequests.checkPhoneUpdate(phone, new ResultCallback<BaseEntity<?>>() {
            @Override
            public void onSuccess(BaseEntity<?> entity) {
                if (getView() != null) {
                    // The dialog is dismissed before the null check, so it also closes when the
                    // entity is null.
                    getView().dismissProgressDialog();
                }

                if (null == entity) {
                    return;
                }

                boolean success = entity.isSuccess();
                if (success) {
                    // Uses the field rather than the type parameter of this call.
                    sendCode(phone, codeType);
                } else {
                    Integer code = entity.getCode();
                    // Code 1014 gives the already-bound message and a stats report with event
                    // 100049; a null or other code falls back to the server description.
                    if (code != null && 1014 == code) {
                        StatsUploader.report(100049);
                        ToastUtil.showToast(getContext().getString(R.string.bind_error_phone_num_binded));
                    } else {
                        ToastUtil.showToast(entity.getDescription());
                    }
                }
            }

            @Override
            public void onFail(int code, String description) {
                if (getView() != null) {
                    getView().dismissProgressDialog();
                }

                ToastUtil.showCustomToast(description);
            }
        });
    }

    public final void sendCode(@NotNull String phone, @NotNull String type) {
        codeType = type;
        // Unlike checkPhone, no progress dialog is shown here.
        if (!NetWorkUtils.isAvailable(getContext())) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }

        ApiRequests.sendSmsCode(phone, type, new ResultCallback<BaseEntity<?>>() {
            @Override
            public void onSuccess(BaseEntity<?> entity) {
                if (null == entity) {
                    return;
                }

                boolean success = entity.isSuccess();
                if (success) {
                    ToastUtil.showToast(getContext().getString(R.string.bind_phone_code_fasong));
                    if (getView() != null) {
                        getView().onSendCodeSuccess();
                    }
                } else {
                    Integer code = entity.getCode();
                    // 1014 and 10500 map to resource strings; a null code or any other code shows
                    // the server description.
                    if (code != null && 1014 == code) {
                        ToastUtil.showToast(getContext().getString(R.string.bind_error_phone_num_binded));
                    } else if (code != null && 10500 == code) {
                        ToastUtil.showToast(getContext().getString(R.string.today_code_use_up));
                    } else {
                        ToastUtil.showToast(entity.getDescription());
                    }
                }
            }

            @Override
            public void onFail(int code, String description) {
                ToastUtil.showCustomToast(description);
            }
        });
    }

    public final void verifyCode(@NotNull String phone, @NotNull String code) {
        if (!NetWorkUtils.isAvailable(getContext())) {
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        ApiRequests.updatePhone(phone, code, new ResultCallback<BaseEntity<?>>() {
            @Override
            public void onSuccess(BaseEntity<?> entity) {
                if (null == entity) {
                    return;
                }

                boolean success = entity.isSuccess();
                if (success) {
                    if (getView() != null) {
                        // The new number is passed to onTitleChanged only after the server accepts
                        // the code.
                        getView().onTitleChanged(phone);
                    }
                } else {
                    Integer code = entity.getCode();
                    // 10500 gives the same string as in sendCode, 10501 and 10502 share the
                    // code-error string, and 10506 shows the server description like every other
                    // code.
                    if (code != null && 10500 == code) {
                        ToastUtil.showToast(getContext().getString(R.string.today_code_use_up));
                    } else if (code != null && (10501 == code || 10502 == code)) {
                        ToastUtil.showToast(getContext().getString(R.string.bind_phone_codeerror));
                    } else if (code != null && 10506 == code) {
                        ToastUtil.showToast(entity.getDescription());
                    } else {
                        ToastUtil.showToast(entity.getDescription());
                    }
                }
            }

            @Override
            public void onFail(int code, String description) {
                // Transport failures use a custom toast, while results rejected by the server use
                // showToast.
                ToastUtil.showCustomToast(description);
            }
        });
    }

    @Override
    public void onRequestFail(int code, String description) {}

    @Override
    public void start() {}

    @Override
    public void onRequestSuccess(Void result) {}

}
