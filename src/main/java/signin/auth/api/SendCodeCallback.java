/*
 * Passes the reply of AuthManager.sendCode, for both SMS and voice codes, to the caller's
 * ResultCallback: errors go to onFail, and the whole response goes to onSuccess.
 */
package signin.auth.api;

import com.ralnevex.common.base.entity.BaseEntity;

import app.model.SmsLimitEntity;
import app.net.NetCallback;
import app.net.ResultCallback;

public final class SendCodeCallback extends NetCallback<BaseEntity<SmsLimitEntity>> {
    /**
     * Raw type, so the response is handed on without a generic type check.
     */
    public final ResultCallback callback;

    public SendCodeCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFail(code, message);
    }

    @Override
    public void onResult(BaseEntity<SmsLimitEntity> response) {

        callback.onSuccess(response);
    }
}
