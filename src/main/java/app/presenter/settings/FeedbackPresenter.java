/*
 * Validates feedback text and uploads it with device identifiers and the client id. The presenter
 * itself is passed as the request callback, so the result comes back through onRequestSuccess and
 * onRequestFail, which close the progress dialog opened on submit.
 */
package app.presenter.settings;

import android.text.TextUtils;

import app.net.api.ApiRequests;
import app.ui.callback.RefreshCallback;
import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.device.DeviceUtil;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

/**
 * 意见反馈
 *
 */
public class FeedbackPresenter extends BasePresenter<BaseEntity, RefreshCallback> {

    public FeedbackPresenter(RefreshCallback baseView) {
        super(baseView);
    }

    @Override
    public void onRequestSuccess(BaseEntity response) {
        if (null != getView()) {
            getView().dismissProgressDialog();
            if (response.isSuccess()) {
                // Only a successful response calls onRefresh; a rejected one closes the dialog
                // without any message.
                getView().onRefresh();
            }
        }
    }

    @Override
    public void onRequestFail(int code, String msg) {
        if (null != getView()) {
            getView().dismissProgressDialog();
            // A code of 200 shows the given message; any other code shows the generic
            // network-error toast.
            if (code == 200) {
                ToastUtil.showToast(msg);
            } else {
                ToastUtil.showNetworkErrorMsg();
            }
        }
    }

    @Override
    public void start() {

    }

    /**
     * 意见反馈
     */
    public void submitFeedback(String word) {
        if (TextUtils.isEmpty(word)) {
            ToastUtil.showToast(getContext().getString(R.string.feedback_word_empty_tip));
            return;
        }
        // Length is counted in chars and must lie between 5 and 128 inclusive: 4 chars is rejected
        // as too short, 128 is accepted and 129 is rejected.
        if (word.length() < 5) {
            ToastUtil.showToast(getContext().getString(R.string.feedback_word_limit_min_tip));
            return;
        }
        if (word.length() > 128) {
            ToastUtil.showToast(getContext().getString(R.string.feedback_word_limit_max_tip));
            return;
        }
        if (NetWorkUtils.isAvailable(getContext())) {
            if (null != getView()) {
                getView().showProgress(getContext().getString(R.string.submission), 0, 0, true, true);
            }
            MainApplication.Companion mainApplication = MainApplication.Companion;
            ApiRequests.uploadSuggestion(word, DeviceUtil.getAndroidId(mainApplication.getApplication()),
                    DeviceUtil.getSerialNumber(), DeviceUtil.getMacNew(getContext()), "",
                    DeviceUtil.getMODEL(), mainApplication.getMainClient().getVersionName(), this);
        } else {
            ToastUtil.showNetworkErrorMsg();
        }
    }


}
