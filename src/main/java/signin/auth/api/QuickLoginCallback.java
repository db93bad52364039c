/*
 * Passes the reply of AuthManager.quickLogin to the caller's ResultCallback in the same way as
 * PhoneLoginCallback: errors go to onFail, and the whole JSON response goes to onSuccess.
 */
package signin.auth.api;

import com.ralnevex.common.base.entity.BaseEntity;
import com.google.gson.JsonElement;

import app.net.NetCallback;
import app.net.ResultCallback;

public final class QuickLoginCallback extends NetCallback<BaseEntity<JsonElement>> {
    /**
     * Raw type, so the response is handed on without a generic type check.
     */
    public final ResultCallback callback;

    public QuickLoginCallback(ResultCallback callback) {
        super();
        this.callback = callback;
    }


    @Override
    public void onError(int code, String message) {
        callback.onFail(code, message);
    }

    @Override
    public void onResult(BaseEntity<JsonElement> response) {

        callback.onSuccess(response);
    }
}
