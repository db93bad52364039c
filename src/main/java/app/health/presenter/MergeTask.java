/*
 * Runnable that hands a merged list to the callback and then hides loading.
 */
package app.health.presenter;

import java.util.List;

import app.health.callback.ResultCallback;

public final class MergeTask implements Runnable {
    public final ResultCallback callback;
    public final List list;

    @Override
    public final void run() {

        // The result is delivered before loading is hidden.
        callback.onResult(list);
        callback.hideLoading();

    }


    public MergeTask(ResultCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }
}
