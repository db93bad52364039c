package app.thread;

import s.p.b.a;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs the wrapped function on each run(); the return value is not kept.
 */
public final class InvokeRunnable implements Runnable {
    public final a function;

    public InvokeRunnable(a function) {
        this.function = function;
    }

    @Override
    public final void run() {
        Intrinsics.checkNotNullExpressionValue(this.function.invoke(), "invoke(...)");
    }
}
