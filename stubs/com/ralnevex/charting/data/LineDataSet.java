// Stand-in for the chart library's LineDataSet (the project's copy under com.ralnevex.charting; not
// served): a series drawn as a line, with its width, circles, fill and gradient colours.
package com.ralnevex.charting.data;

import java.util.List;

import app.chart.dataset.ChartDataSet;

public class LineDataSet extends ChartDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private float lineWidth = 1f;
    private int circleColor = 0xFF8CEAFF;
    private float circleRadius = 4f;
    private boolean drawCircles = true;
    private int fillColor = 0xFF8CEAFF;
    private int[] gradientColors;
    private boolean circleOnly;
    private Mode mode = Mode.LINEAR;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** In dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor() {
        return circleColor;
    }

    /** In dp. */
    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    /** The line is shaded from the first colour (left) to the second (right). */
    public void setGradientColors(int start, int end) {
        gradientColors = new int[]{start, end};
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    /** Draw only the point's circle (for a series of one point, which has no line). */
    public void setCircleOnly(boolean circleOnly) {
        this.circleOnly = circleOnly;
    }

    public boolean isCircleOnly() {
        return circleOnly;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }
}
