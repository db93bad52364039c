// Stand-in for the chart library's AxisBase (the project's copy under com.ralnevex.charting; not
// served): an axis's range, labels, grid and axis line.
package com.ralnevex.charting.components;

import com.ralnevex.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected Float axisMinimum;
    protected Float axisMaximum;
    protected ValueFormatter valueFormatter = new ValueFormatter();
    protected int labelCount = 6;
    protected float granularity = 1f;
    protected boolean granularityEnabled;
    protected boolean drawGridLines = true;
    /**
     * The axis-line flag, colour and width are only stored; the stub chart never draws an axis
     * line, while the library draws one by default.
     */
    protected boolean drawAxisLine = true;
    protected boolean drawLabels = true;
    protected int gridColor = 0xFFA0A0A0;
    protected float gridLineWidth = 1f;
    protected int axisLineColor = 0xFFA0A0A0;
    protected float axisLineWidth = 1f;
    protected float[] gridDash;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setLabelCount(int count) {
        // Only the lower bound of 2 is enforced here; the library also caps the label count at 25.
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    /** In dp. */
    public void setGridLineWidth(float width) {
        gridLineWidth = width;
    }

    public float getGridLineWidth() {
        return gridLineWidth;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    /** In dp. */
    public void setAxisLineWidth(float width) {
        axisLineWidth = width;
    }

    /** Grid lines drawn dashed: lineLength on, spaceLength off (dp), starting at phase. */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        gridDash = new float[]{lineLength, spaceLength, phase};
    }

    public float axisMinimumOr(float fallback) {
        return axisMinimum != null ? axisMinimum : fallback;
    }

    public float axisMaximumOr(float fallback) {
        return axisMaximum != null ? axisMaximum : fallback;
    }

    public boolean drawGridLinesValue() {
        return drawGridLines;
    }

    public boolean drawLabelsValue() {
        return drawLabels;
    }

    public float granularityValue() {
        return granularityEnabled ? granularity : 0f;
    }

    public int gridColorValue() {
        return gridColor;
    }

    public float gridLineWidthValue() {
        return gridLineWidth;
    }

    public float[] gridDashValue() {
        return gridDash;
    }
}
