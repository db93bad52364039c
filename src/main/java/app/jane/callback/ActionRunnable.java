/*
 * Adapts a Kotlin no-argument function to Runnable so it can run where a Runnable is required.
 */
package app.jane.callback;

import kotlin.jvm.internal.Intrinsics;

public final class ActionRunnable implements Runnable {
    public final kotlin.jvm.functions.Function0 callback;

    public ActionRunnable(kotlin.jvm.functions.Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Throws if the function returns null.
        Intrinsics.checkNotNullExpressionValue(this.callback.invoke(), "invoke(...)");
    }
}
