/*
 * Renames a stored scale by queueing a ScaleNameTask on ThreadPool. updateScaleName returns at
 * once and gives the view no callback when the rename finishes. The BasePresenter request
 * callbacks are left as no-ops.
 */
package app.bodyfat.measure;

import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.utils.thread.ThreadPool;

import kotlin.jvm.internal.Intrinsics;

public final class ScaleNamePresenter extends BasePresenter<Object, ScaleNameView> {
    public ScaleNamePresenter(ScaleNameView view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
    }

    public final void updateScaleName(String scaleMac, String scaleName) {
        Intrinsics.checkNotNullParameter(scaleMac, "scaleMac");
        Intrinsics.checkNotNullParameter(scaleName, "scaleName");
        ThreadPool.init().execute(new ScaleNameTask(scaleMac, scaleName));
    }

    @Override
    public void onRequestFail(int code, String message) {
    }

    @Override
    public void onSuccess(Object data) {
    }

    @Override
    public void onRequestFinish() {
    }
}
