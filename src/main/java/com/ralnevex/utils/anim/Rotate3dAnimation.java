/*
 * Flips a view around its horizontal axis while sliding it vertically, driven by the Android
 * Animation framework. initialize creates the Camera and reads the pivot from the Listener once
 * sizes are known. applyTransformation then runs on each frame: it interpolates the angle, offsets
 * the camera by a fraction of the pivot's Y, rotates about X, and re-centres the matrix on the
 * pivot.
 */
package com.ralnevex.utils.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation {
    private final float mFromDegrees;
    private final float mToDegrees;
    private Listener mListener;
    private float mCenterX;
    private float mCenterY;
    private final boolean mTurnIn;
    private final boolean mTurnUp;
    private Camera mCamera;
    
    public interface Listener{        
        public float getCenterX();
        public float getCenterY();
    }

    public Rotate3dAnimation(float fromDegrees, float toDegrees, boolean turnIn, boolean turnUp, Listener listener) {
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        mTurnIn = turnIn;
        mTurnUp = turnUp;
        mListener = listener;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
        // The listener must be non-null here, and its pivot replaces any value set earlier through
        // setCenterX or setCenterY.
        mCenterX = mListener.getCenterX();
        mCenterY = mListener.getCenterY();
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        final float fromDegrees = mFromDegrees;
        // Linear blend of the two angles; for example, from 0 to 90 at interpolatedTime 0.5 gives
        // 45 degrees.
        float degrees = fromDegrees + (mToDegrees - fromDegrees) * interpolatedTime;

        final float centerX = mCenterX;
        final float centerY = mCenterY;
        final Camera camera = mCamera;

        final int direction = mTurnUp ? 1 : -1;

        final Matrix matrix = t.getMatrix();

        camera.save();
        // Turning in starts offset by -direction*centerY and reaches 0 at time 1. Turning out
        // starts at 0 and ends at direction*centerY.
        if (mTurnIn) {
            camera.translate(0.0f, direction * mCenterY * (interpolatedTime - 1.0f), 0.0f);
        } else {
            camera.translate(0.0f, direction * mCenterY * (interpolatedTime), 0.0f);
        }
        camera.rotateX(degrees);
        camera.getMatrix(matrix);
        camera.restore();

        // Moves the pivot to the origin before the camera transform and back afterwards, so the
        // rotation happens about (centerX, centerY) instead of the top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    public void setCenterX(float centerX) {
        mCenterX = centerX;
    }

    public void setCenterY(float centerY) {
        mCenterY = centerY;
    }
}
