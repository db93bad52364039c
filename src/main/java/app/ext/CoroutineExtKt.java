package app.ext;

import app.view.BaseView;

import t.b.c0;
import t.b.d;
import t.b.n0;

import s.j_2;
import s.m.c;
import s.p.b.p_2;
import kotlin.jvm.internal.Intrinsics;

public final class CoroutineExtKt {

    /**
     * Starts block in the scope returned by the view's getScope.
     */
    public static final void runOnUiThread(BaseView $this$runOnUiThread, p_2<? super c0, ? super c<? super j_2>, ? extends Object> block) {
        Intrinsics.checkNotNullParameter($this$runOnUiThread, "$this$runOnUiThread");
        Intrinsics.checkNotNullParameter(block, "block");
        d.b($this$runOnUiThread.getScope(), n0.c(), null, block, 2, null);
    }
}
