package app.jane.callback;

import s.p.c.h;

public final class ActionRunnable implements Runnable {
    public final s.p.b.a callback;

    public ActionRunnable(s.p.b.a callback) {
        this.callback = callback;
    }

    /**
     * Each run invokes callback once. callback must be non-null, because run dereferences it
     * directly.
     */
    @Override
    public final void run() {
        h.f(this.callback.invoke(), "invoke(...)");
    }
}
