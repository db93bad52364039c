/*
 * Passes the reply of AuthManager.phoneLogin to the caller's ResultCallback: the error code and
 * message go to onFail, and the untyped JSON response goes to onSuccess as is.
 */
package signin.auth.api;

import com.ralnevex.common.base.entity.BaseEntity;
import com.google.gson.JsonElement;

import app.net.NetCallback;
import app.net.ResultCallback;

public final class PhoneLoginCallback extends NetCallback<BaseEntity<JsonElement>> {
    /**
     * Raw type, so the response is handed on without a generic type check.
     */
    public final ResultCallback callback;

    public PhoneLoginCallback(ResultCallback callback) {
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
