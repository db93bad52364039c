package app.base.common.ext

import android.animation.Animator
import app.ext.LottieExtKt
import com.airbnb.lottie.LottieAnimationView

/**
 * Runs [onEnd] each time an animation of this view ends; returns the listener it added.
 */
fun LottieAnimationView.addEndListener(onEnd: (Animator) -> Unit): Animator.AnimatorListener =
    LottieExtKt.addAnimatorListener(this, onEnd, null, null, null, null)
