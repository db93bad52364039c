package app.thread;

import s.p.b.a;
import s.p.c.h;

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
        h.f(this.function.invoke(), "invoke(...)");
    }
}
