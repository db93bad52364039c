/*
 * Attaches an Animator listener to a LottieAnimationView and passes each animation event to
 * optional Kotlin function callbacks, skipping any that are null. finish runs after end and again
 * after cancel, so it covers both normal completion and cancellation. The listener is returned so
 * the caller can detach it later.
 */
package app.ext;

import android.animation.Animator;

import com.airbnb.lottie.LottieAnimationView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LottieExtKt {
    /**
     * Each set bit of mask nulls one callback: 1 end, 2 start, 4 cancel, 8 repeat, 16 finish. For
     * example, mask 29 (1+4+8+16) keeps only start, whatever was passed for the others; marker is
     * not read.
     */
    public static Animator.AnimatorListener addAnimatorListener(LottieAnimationView lottieAnimationView, Function1 end, Function1 start, Function1 cancel, Function1 repeat, Function1 finish, int mask, Object marker) {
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

    public static final Animator.AnimatorListener addAnimatorListener(LottieAnimationView $this$addAnimatorListener,
            Function1<? super Animator, Unit> end, Function1<? super Animator, Unit> start, Function1<? super Animator, Unit> cancel,
            Function1<? super Animator, Unit> repeat, Function1<? super Animator, Unit> finish) {
        Intrinsics.checkNotNullParameter($this$addAnimatorListener, "$this$addAnimatorListener");
        // The five callbacks are captured when the listener is built, and the listener holds no
        // other state.
        Animator.AnimatorListener listener =  new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                // Function results are cast to Unit and discarded; only the side effects matter.
                Function1<? super Animator, Unit> callback = repeat;
                if( callback != null){
                    Unit result = (Unit)callback.invoke(animator);
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                // end runs first and finish second, both with the same animator.
                Function1<? super Animator, Unit> callback = end;
                if( callback != null){
                    Unit result = (Unit)callback.invoke(animator);
                }
                Function1<? super Animator, Unit> finishCallback = finish;
                if( finishCallback != null){
                    Unit finishResult = (Unit)finishCallback.invoke(animator);
                }


            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");
                // cancel runs before finish, the same order as in onAnimationEnd.
                Function1<? super Animator, Unit> callback = cancel;
                if( callback != null){
                    Unit result = (Unit)callback.invoke(animator);
                }
                Function1<? super Animator, Unit> finishCallback = finish;
                if( finishCallback != null){
                    Unit finishResult = (Unit)finishCallback.invoke(animator);
                }

            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animator");

                // start has no finish-style follow-up; only end and cancel trigger finish.
                Function1<? super Animator, Unit> callback = start;
                if( callback != null){
                    Unit result = (Unit)callback.invoke(animator);
                }
            }
        };
                // The listener is registered before it is returned; pass this same instance to
                // removeAnimatorListener to detach it.
                $this$addAnimatorListener.addAnimatorListener(listener);
                return (Animator.AnimatorListener)listener;
    }
}
