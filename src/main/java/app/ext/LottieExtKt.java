package app.ext;

import android.animation.Animator;

import com.ralnevex.lottie.LottieAnimationView;

import s.j_2;
import s.p.b.l_2;
import kotlin.jvm.internal.Intrinsics;

public final class LottieExtKt {
    /**
     * Bits 1, 2, 4, 8 and 16 null out end, start, cancel, repeat and finish in that order, and
     * marker is ignored. Nulled callbacks are simply skipped.
     */
    public static Animator.AnimatorListener addAnimatorListener(LottieAnimationView lottieAnimationView, l_2 end, l_2 start, l_2 cancel, l_2 repeat, l_2 finish, int mask, Object marker) {
        if ((mask & 1) != 0) {
            end = null;
        }
        if ((mask & 2) != 0) {
            start = null;
        }
        if ((mask & 4) != 0) {
            cancel = null;
        }
        if ((mask & 8) != 0) {
            repeat = null;
        }
        if ((mask & 16) != 0) {
            finish = null;
        }
        return addAnimatorListener(lottieAnimationView, end, start, cancel, repeat, finish);
    }

    /**
     * Wraps five optional callbacks in one listener; any of them may be null.
     */
    public static final Animator.AnimatorListener addAnimatorListener(LottieAnimationView $this$addAnimatorListener,
            l_2<? super Animator, j_2> end, l_2<? super Animator, j_2> start, l_2<? super Animator, j_2> cancel,
            l_2<? super Animator, j_2> repeat, l_2<? super Animator, j_2> finish) {
        Intrinsics.checkNotNullParameter($this$addAnimatorListener, "$this$addAnimatorListener");
        Animator.AnimatorListener listener =  new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                l_2<? super Animator, j_2> callback = repeat;
                if( callback != null){
                    j_2 result = (j_2)callback.invoke(animator);
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                l_2<? super Animator, j_2> callback = end;
                if( callback != null){
                    j_2 result = (j_2)callback.invoke(animator);
                }
                // finish runs after end here and after cancel below, each time following the
                // specific callback.
                l_2<? super Animator, j_2> finishCallback = finish;
                if( finishCallback != null){
                    j_2 finishResult = (j_2)finishCallback.invoke(animator);
                }


            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                l_2<? super Animator, j_2> callback = cancel;
                if( callback != null){
                    j_2 result = (j_2)callback.invoke(animator);
                }
                l_2<? super Animator, j_2> finishCallback = finish;
                if( finishCallback != null){
                    j_2 finishResult = (j_2)finishCallback.invoke(animator);
                }

            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");

                l_2<? super Animator, j_2> callback = start;
                if( callback != null){
                    j_2 result = (j_2)callback.invoke(animator);
                }
            }
        };
                $this$addAnimatorListener.c(listener);
                // The same listener instance that was registered is returned, so the caller can
                // keep it.
                return (Animator.AnimatorListener)listener;
    }
}
