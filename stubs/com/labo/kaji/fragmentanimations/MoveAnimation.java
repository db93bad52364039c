// Stand-in for the Fragment Animations library's MoveAnimation (not served on Maven Central): a
// fragment slides in from, or out to, one side by its own size.
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class MoveAnimation extends TranslateAnimation {
    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private MoveAnimation(float fromX, float toX, float fromY, float toY) {
        super(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    /**
     * The motion goes in the given direction: entering, the view arrives from the opposite side;
     * leaving, it goes out on that side.
     */
    public static MoveAnimation create(int direction, boolean enter, long duration) {
        float dx = direction == LEFT ? -1f : direction == RIGHT ? 1f : 0f;
        float dy = direction == UP ? -1f : direction == DOWN ? 1f : 0f;
        MoveAnimation animation = enter ? new MoveAnimation(-dx, 0f, -dy, 0f) : new MoveAnimation(0f, dx, 0f, dy);
        animation.setDuration(duration);
        return animation;
    }
}
