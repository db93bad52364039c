// Stand-in for skin-support's SkinCompatTextHelper (not served on Maven Central): remembers a text
// view's text colour and compound drawable resources and sets them again from the current skin.
package skin.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import skin.support.content.res.SkinCompatResources;

public class SkinCompatTextHelper {
    /**
     * This stub records only the text colour and the compound drawables, while skin-support's text
     * helper also tracks and reapplies the hint text colour.
     */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.drawableLeft,
            android.R.attr.drawableTop, android.R.attr.drawableRight, android.R.attr.drawableBottom,
            android.R.attr.drawableStart, android.R.attr.drawableEnd};

    private final TextView mView;
    private int mTextColorResId;
    private int mLeft, mTop, mRight, mBottom, mStart, mEnd;

    protected SkinCompatTextHelper(TextView view) {
        mView = view;
    }

    /**
     * This stub always returns the base helper, whereas skin-support returns a subclass for start
     * and end drawables on API 17 and above.
     */
    public static SkinCompatTextHelper create(TextView view) {
        return new SkinCompatTextHelper(view);
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mView.getContext().obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0);
        try {
            mTextColorResId = a.getResourceId(0, 0);
            mLeft = a.getResourceId(1, 0);
            mTop = a.getResourceId(2, 0);
            mRight = a.getResourceId(3, 0);
            mBottom = a.getResourceId(4, 0);
            mStart = a.getResourceId(5, 0);
            mEnd = a.getResourceId(6, 0);
        } finally {
            a.recycle();
        }
        applySkin();
    }

    public void onSetTextAppearance(Context context, int resId) {
        TypedArray a = context.obtainStyledAttributes(resId, new int[]{android.R.attr.textColor});
        try {
            int color = a.getResourceId(0, 0);
            if (color != 0) {
                mTextColorResId = color;
            }
        } finally {
            a.recycle();
        }
        applyTextColor();
    }

    public void onSetCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        mStart = 0;
        mEnd = 0;
        applyCompoundDrawables();
    }

    public void onSetCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        mStart = start;
        mTop = top;
        mEnd = end;
        mBottom = bottom;
        mLeft = 0;
        mRight = 0;
        applyCompoundDrawables();
    }

    public void applySkin() {
        applyTextColor();
        applyCompoundDrawables();
    }

    private void applyTextColor() {
        if (mTextColorResId != 0) {
            mView.setTextColor(SkinCompatResources.getColorStateList(mView.getContext(), mTextColorResId));
        }
    }

    private void applyCompoundDrawables() {
        if (mStart != 0 || mEnd != 0) {
            mView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable(mStart), drawable(mTop), drawable(mEnd),
                    drawable(mBottom));
        } else if (mLeft != 0 || mTop != 0 || mRight != 0 || mBottom != 0) {
            mView.setCompoundDrawablesWithIntrinsicBounds(drawable(mLeft), drawable(mTop), drawable(mRight),
                    drawable(mBottom));
        }
    }

    private android.graphics.drawable.Drawable drawable(int resId) {
        return resId == 0 ? null : SkinCompatResources.getDrawable(mView.getContext(), resId);
    }
}
