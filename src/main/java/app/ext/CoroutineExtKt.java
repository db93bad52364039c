/*
 * Starts a suspending block on the main dispatcher inside the view's lifecycle scope, so the block
 * runs on the UI thread and is started at once in the default start mode.
 */
package app.ext;

import app.view.BaseView;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class CoroutineExtKt {

    public static final void runOnUiThread(BaseView $this$runOnUiThread, Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        Intrinsics.checkNotNullParameter($this$runOnUiThread, "$this$runOnUiThread");
        Intrinsics.checkNotNullParameter(block, "block");
        // Returns without waiting; the Job that launch creates is dropped, so the caller cannot
        // cancel this launch by itself.
        BuildersKt.launch($this$runOnUiThread.getScope(), Dispatchers.getMain(), CoroutineStart.DEFAULT, block);
    }
}
