/*
 * Holds settings for a percentage label: alignment, text size, whether to show a percent sign,
 * custom text and text colour. It has only getters and setters and no logic. Text colour defaults
 * to black and custom text defaults to "%" under either constructor.
 */
package com.ralnevex.widget.progressbar;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * 百分比样式设置对象<br/>
 */
public class PercentStyle {
    //对齐方式
    private Paint.Align align;
    //文字大小
    private float textSize;
    //是否显示百分号
    private boolean percentSign;
    //自定义文字
    private String customText = "%";
    //文字颜色
    private int textColor = Color.BLACK;


    /**
     * Leaves the alignment null, the text size at 0 and the percent sign off until the setters are
     * called.
     */
    public PercentStyle() {

    }

    /**
     * Sets the three layout values; the custom text and colour keep their field defaults.
     */
    public PercentStyle(Paint.Align align, float textSize, boolean percentSign) {
        this.align = align;
        this.textSize = textSize;
        this.percentSign = percentSign;
    }

    public Paint.Align getAlign() {
        return align;
    }

    public void setAlign(Paint.Align align) {
        this.align = align;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public boolean isPercentSign() {
        return percentSign;
    }

    public void setPercentSign(boolean percentSign) {
        this.percentSign = percentSign;
    }

    public String getCustomText() {
        return customText;
    }

    public void setCustomText(String customText) {
        this.customText = customText;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

}
