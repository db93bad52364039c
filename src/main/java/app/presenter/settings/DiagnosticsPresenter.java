/*
 * Produces a diagnostics report and hands it to the view through onError. The report has a
 * client-environment section and, when connected, a server section. start() picks the path: online
 * it shows loading and queries the server, and onRequestSuccess joins the client text with the
 * server text. Offline it sends only the client text. onRequestFail shows a toast in one case only
 * and then puts the view into its error state.
 */
package app.presenter.settings;

import android.text.TextUtils;

import com.ralnevex.common.base.entity.BaseEntity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.toast.ToastUtil;

import org.jetbrains.annotations.NotNull;

import app.assistant.bridge.StepCountHelper;
import app.net.api.ApiRequests;
import app.speech.client.RecognizerClient;
import app.media.TtsController;
import app.ui.callback.ErrorCallback;

/**
 * 01. 客户端信息
 * 02. 服务端信息
 */
public class DiagnosticsPresenter extends BasePresenter<BaseEntity<String>, ErrorCallback> {

    public DiagnosticsPresenter(@NotNull ErrorCallback baseView) {
        super(baseView);
    }

    @Override
    public void onRequestFail(final int code, final String description) {
        // A toast appears only when the code is 200 and the description is non-empty; every
        // failure still reaches showError below.
        if (code == 200) {
            if (!TextUtils.isEmpty(description)) {
                ToastUtil.showCustomToast(description);
            }
        }
        if (getView() != null) {
            getView().showError(true, null);
        }
    }

    @Override
    public void start() {
        if (NetWorkUtils.isConnected(getContext())) {
            requestServerInfo();
        } else {
            String envSummary = buildEnvironmentInfo();
            // Offline, the report contains only the client section.
            getView().onError(envSummary);
        }
    }

    /**
     * 客户端信息
     */
    public final String buildEnvironmentInfo() {
        StringBuilder sb = new StringBuilder();
        // An exception stops the remaining appends but keeps what was already written, so the
        // method always returns the text built so far, possibly empty.
        try {
            sb.append("# 客户端环境 #\r\n");
            sb.append(MainApplication.Companion.getMainClient().getEnvironmentInfo());

            sb.append("\nCommitId:" + MainApplication.Companion.getMainClient().getCommitId());

            sb.append(getContext().getString(R.string.step_state));
            // Shows whether the step service is running, as the open or close string.
            sb.append(StepCountHelper.isStepServiceRunning() ? getContext().getString(R.string.open) : getContext().getString(R.string.br_lib_widget_close));
            sb.append(getContext().getString(R.string.tts_name));
            sb.append(TtsController.INSTANCE.getTtsName());
            sb.append(getContext().getString(R.string.recognize_name));
            sb.append(RecognizerClient.getInstance().getStatusText(MainApplication.getApplication()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 服务端信息
     */
    public final void requestServerInfo() {
        if (getView() != null) {
            getView().showLoading(true, null);
        }
        // The presenter itself is the callback, so the response arrives in onRequestSuccess or
        // onRequestFail.
        ApiRequests.queryGitState(this);
    }

    @Override
    public void onRequestSuccess(BaseEntity<String> result) {
        if (getView() != null) {
            getView().hideLoading();

            // A null server result is replaced with a fixed marker, so the report still has a
            // server section.
            String serverInfo = (result.getResult() == null ? "服务端异常NULL" : result.getResult());
            StringBuilder sb = new StringBuilder();
            try {
                // The client section comes first, then a blank-line separator and the server
                // heading.
                sb.append(buildEnvironmentInfo()).append("\r\n\n");
                sb.append("# 服务端环境 #\r\n");
                sb.append(serverInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onError is the output channel for the finished report, not only for errors.
            getView().onError(sb.toString());
        }
    }

}
