/*
 * Passes the reply of AuthManager.fetchUserData to the caller's ResultCallback: the error code and
 * message go to onFail, and the whole response goes to onSuccess unchanged.
 */
package signin.auth.api;

import com.ralnevex.common.base.entity.BaseEntity;

import app.model.CharacterConfig;
import app.net.NetCallback;
import app.net.ResultCallback;

public final class UserDataCallback extends NetCallback<BaseEntity<CharacterConfig>> {
    /**
     * Raw type, so the response is handed on without a generic type check.
     */
    public final ResultCallback callback;

    public UserDataCallback(ResultCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        callback.onFail(code, message);
    }

    @Override
    public void onResult(BaseEntity<CharacterConfig> response) {
        callback.onSuccess(response);
    }
}
