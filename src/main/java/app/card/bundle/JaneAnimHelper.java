/*
 * Drives a LottieAnimationView through numbered animation states. Each play method checks the
 * current animState, picks an entity from JaneAnimPresets and passes it to playAnim. playAnim
 * records the state, entity and loop flag, and starts playback only while viewReady is false.
 * resetView stops playback and sets viewReady, after which requests are only recorded until resume
 * clears the flag and replays the last one. When an animation ends in certain states, the listener
 * falls back to playIdle(true), the looping transition in state 3. State 4 blocks click, greeting,
 * idle, semantic-failure and send-success requests until playSpeechRecognitionCancel moves to
 * state 5.
 */
package app.card.bundle;

import android.animation.Animator;

import com.airbnb.lottie.LottieAnimationView;
import com.orhanobut.logger.Logger;

import app.data.entity.JaneAnimEntity;

import kotlin.jvm.internal.Intrinsics;

public final class JaneAnimHelper {
    public final LottieAnimationView animationView;

    /**
     * Recorded so that resume can replay the last request with the same repeat mode.
     */
    public boolean loop;

    // While true, playAnim only records the requested animation; resume() plays it.
    public boolean viewReady = true;

    /**
     * States set in this class: 0 greeting, 1 click, 3 idle transition, 4 listening, 5 recognition
     * cancel, 6 sent, 7 send success, 8 semantic failure, 9 send failure, 10 no talk.
     */
    public int animState;

    /**
     * Keeps the listen animation picked on the first playSpeechRecognition so later calls reuse
     * it. Only playSpeechRecognitionCancel clears it.
     */
    public JaneAnimEntity queuedAnim;

    /**
     * Null until the first playAnim call, and resume does nothing while it is null.
     */
    public JaneAnimEntity currentAnim;

    public JaneAnimHelper(LottieAnimationView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.animationView = view;
        view.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
                // States 4 and 6 to 10 are left unchanged when an animation ends.
                switch (animState) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        JaneAnimHelper.this.playIdle(true);
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Intrinsics.checkNotNullParameter(animator, "animation");
            }
        });
    }

    public static final int access$getAnimState$p(JaneAnimHelper janeAnimHelper) {
        return janeAnimHelper.animState;
    }

    public final void doNothing() {
    }

    /**
     * Bit 4 of mask makes loop default to false, and every caller here passes 4, so those
     * animations play once. The handler argument is ignored.
     */
    public static void playAnim$default(JaneAnimHelper janeAnimHelper, int state, JaneAnimEntity janeAnimEntity, boolean loop, int mask, Object handler) {
        if ((mask & 4) != 0) {
            loop = false;
        }
        janeAnimHelper.playAnim(state, janeAnimEntity, loop);
    }

    /**
     * Bit 1 of mask makes loop default to false.
     */
    public static void playIdle$default(JaneAnimHelper janeAnimHelper, boolean loop, int mask, Object handler) {
        if ((mask & 1) != 0) {
            loop = false;
        }
        janeAnimHelper.playIdle(loop);
    }

    public final boolean isSpeechRecognizing() {
        return this.animState == 4;
    }

    /**
     * From here on, playAnim only records requests until resume is called.
     */
    public final void resetView() {
        this.viewReady = true;
        this.animationView.cancelAnimation();
    }

    /**
     * Replays the recorded state, entity and loop flag through playAnim, which cancels and reloads
     * the view before starting.
     */
    public final void resume() {
        this.viewReady = false;
        JaneAnimEntity janeAnimEntity = this.currentAnim;
        if (janeAnimEntity != null) {
            playAnim(this.animState, janeAnimEntity, this.loop);
        }
    }

    public final void playAnim(int state, JaneAnimEntity janeAnimEntity, boolean loop) {
        this.animState = state;
        this.currentAnim = janeAnimEntity;
        this.loop = loop;
        // The fields are updated even while the view is not ready, so the latest request is the
        // one resume plays.
        if (!this.viewReady) {
            this.animationView.cancelAnimation();
            this.animationView.setAnimation(janeAnimEntity.getJsonFile());
            // A repeat count of -1 repeats without end, and 0 plays once.
            this.animationView.setRepeatCount(loop ? -1 : 0);
            this.animationView.setImageAssetsFolder(janeAnimEntity.getImageFolder());
            this.animationView.playAnimation();
        }
    }

    public final void playClick() {
        // Skipped during recognition and while the click state is current, so repeated taps do not
        // restart the click animation.
        if (!isSpeechRecognizing() && this.animState != 1) {
            playAnim$default(this, 1, JaneAnimPresets.instance.getClickAnim(), false, 4, null);
        }
    }

    public final void playGreeting() {
        if (!isSpeechRecognizing()) {
            Logger.t("MainJaneAnimHelper").d("playHi默认状态");
            playAnim$default(this, 0, JaneAnimPresets.instance.randomGreetingAnim(), false, 4, null);
        }
    }

    public final void playIdle(boolean loop) {
        // With loop false, the call is skipped in states 1, 2 and 3. With loop true, as the end
        // listener passes, only state 4 blocks it. The transition always loops, whatever loop
        // says.
        if (!isSpeechRecognizing() && (loop || !(this.animState == 3 || this.animState == 2 || this.animState == 1))) {
            Logger.t("MainJaneAnimHelper").d("playNone默认状态 loop:" + loop);
            playAnim(3, JaneAnimPresets.instance.getTransitionAnim(), true);
        }
    }

    public final void playNoTalk() {
        if (this.animState != 10) {
            Logger.t("MainJaneAnimHelper").d("playNoTalk没有说话");
            playAnim(10, JaneAnimPresets.instance.randomHiAnim(), true);
        }
    }

    public final void playSemanticFailure() {
        if (!isSpeechRecognizing()) {
            Logger.t("MainJaneAnimHelper").d("playSemanticRecognitionFailure后端识别失败");
            if (this.animState != 8) {
                playAnim(8, JaneAnimPresets.instance.getUnsentRetryAnim(), true);
            }
        }
    }

    /**
     * Changes only the state number, so the animation already playing keeps running.
     */
    public final void playSendServer() {
        Logger.t("MainJaneAnimHelper").d("playSendServer发送至后台");
        this.animState = 6;
    }

    public final void playSendServerFail() {
        Logger.t("MainJaneAnimHelper").d("playSendServerFail请求失败");
        if (this.animState != 9) {
            playAnim(9, JaneAnimPresets.instance.randomSmallAnim(), true);
        }
    }

    public final void playSendServerSuccess() {
        if (!isSpeechRecognizing()) {
            Logger.t("MainJaneAnimHelper").d("playSendServerSuccess执行语音播报");
            if (this.animState != 7) {
                playAnim(7, JaneAnimPresets.instance.randomUnsentHiAnim(), true);
            }
        }
    }

    public final void playSpeechRecognition() {
        if (this.animState != 4) {
            Logger.t("MainJaneAnimHelper").d("playSpeechRecognition识别中");
            // Picks a random listen animation only once per recognition cycle.
            if (this.queuedAnim == null) {
                this.queuedAnim = JaneAnimPresets.instance.randomListenAnim();
            }
            JaneAnimEntity janeAnimEntity = this.queuedAnim;
            Intrinsics.checkNotNull(janeAnimEntity);
            playAnim(4, janeAnimEntity, true);
        }
    }

    public final void playSpeechRecognitionCancel() {
        if (isSpeechRecognizing() && this.animState != 5) {
            Logger.t("MainJaneAnimHelper").d("playSpeechRecognitionCancel识别取消");
            // Cleared so the next recognition can pick a different listen animation.
            this.queuedAnim = null;
            playAnim$default(this, 5, JaneAnimPresets.instance.getUnsentAnim(), false, 4, null);
        }
    }
}
