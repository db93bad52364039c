/*
 * Passes the reply of the archive request started by AuthManager.fetchArchive to the caller's
 * ResultCallback: errors go to onFail, and the whole response goes to onSuccess unchanged.
 */
package signin.auth.api;

import com.ralnevex.common.base.entity.BaseEntity;

import app.model.HealthArchive;
import app.net.NetCallback;
import app.net.ResultCallback;

public final class ArchiveCallback extends NetCallback<BaseEntity<HealthArchive>> {
    /**
     * Raw type, so the response is handed on without a generic type check.
     */
    public final ResultCallback callback;

    public ArchiveCallback(ResultCallback callback) {
        super();
        this.callback = callback;
    }


    @Override
    public void onError(int code, String message) {
        callback.onFail(code, message);
    }

    @Override
    public void onResult(BaseEntity<HealthArchive> response) {

        callback.onSuccess(response);
    }
}
