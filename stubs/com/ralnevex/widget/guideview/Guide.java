// Stand-in for the guide-view library's Guide (the project's copy; not served): a dark mask over the
// activity with a hole around the target view and the hint components beside it; a tap anywhere
// dismisses it, then the listener's next step (if any) is shown.
package com.ralnevex.widget.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Guide {
    private final GuideBuilder mConfig;
    private MaskView mMask;

    Guide(GuideBuilder config) {
        mConfig = config;
    }

    public void show(Activity activity) {
        if (mMask != null || mConfig.targetView == null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        mMask = new MaskView(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        for (BaseComponent component : mConfig.components) {
            View view = component.getView(inflater);
            view.setTag(component);
            mMask.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mMask.setOnClickListener(v -> dismiss(activity));
        root.addView(mMask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mConfig.focusDuration > 0) {
            mMask.setAlpha(0f);
            mMask.animate().alpha(1f).setDuration(mConfig.focusDuration).start();
        }
        if (mConfig.listener != null) {
            mConfig.listener.onShown();
        }
    }

    public void dismiss(Activity activity) {
        if (mMask == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) mMask.getParent();
        if (parent != null) {
            parent.removeView(mMask);
        }
        mMask = null;
        if (mConfig.listener != null) {
            mConfig.listener.onDismiss();
            Guide next = mConfig.listener.getNextStep();
            if (next != null) {
                next.show(activity);
            }
        }
    }

    private final class MaskView extends FrameLayout {
        private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mDashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mTarget = new RectF();

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            mMaskPaint.setColor(0xFF000000);
            mMaskPaint.setAlpha(mConfig.alpha);
            mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mDashPaint.setStyle(Paint.Style.STROKE);
            mDashPaint.setColor(0xFFFFFFFF);
            mDashPaint.setStrokeWidth(3f);
            mDashPaint.setPathEffect(new DashPathEffect(new float[]{12f, 8f}, 0f));
        }

        private void locateTarget() {
            int[] mine = new int[2];
            int[] target = new int[2];
            getLocationInWindow(mine);
            View view = mConfig.targetView;
            view.getLocationInWindow(target);
            float left = target[0] - mine[0], top = target[1] - mine[1];
            mTarget.set(left, top, left + view.getWidth(), top + view.getHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            locateTarget();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                BaseComponent component = (BaseComponent) child.getTag();
                int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
                float x, y;
                switch (component.getAnchor()) {
                    case ANCHOR_LEFT:
                        x = mTarget.left - w;
                        y = along(mTarget.top, mTarget.bottom, h, component.getFitPosition());
                        break;
                    case ANCHOR_RIGHT:
                        x = mTarget.right;
                        y = along(mTarget.top, mTarget.bottom, h, component.getFitPosition());
                        break;
                    case ANCHOR_TOP:
                        x = along(mTarget.left, mTarget.right, w, component.getFitPosition());
                        y = mTarget.top - h;
                        break;
                    case ANCHOR_BOTTOM:
                        x = along(mTarget.left, mTarget.right, w, component.getFitPosition());
                        y = mTarget.bottom;
                        break;
                    default:
                        x = mTarget.centerX() - w / 2f;
                        y = mTarget.centerY() - h / 2f;
                        break;
                }
                int cl = (int) x + component.getXOffset(), ct = (int) y + component.getYOffset();
                child.layout(cl, ct, cl + w, ct + h);
            }
        }

        private float along(float start, float end, int size, BaseComponent.Fit fit) {
            switch (fit) {
                case FIT_START:
                    return start;
                case FIT_END:
                    return end - size;
                default:
                    return (start + end - size) / 2f;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
            if (mConfig.highTargetGraphStyle == 1) {
                float radius = Math.max(mTarget.width(), mTarget.height()) / 2f;
                canvas.drawCircle(mTarget.centerX(), mTarget.centerY(), radius, mClearPaint);
                if (mConfig.drawRoundDash) {
                    canvas.drawCircle(mTarget.centerX(), mTarget.centerY(), radius, mDashPaint);
                }
            } else {
                canvas.drawRect(mTarget, mClearPaint);
                if (mConfig.drawRoundDash) {
                    canvas.drawRect(mTarget, mDashPaint);
                }
            }
        }
    }
}
