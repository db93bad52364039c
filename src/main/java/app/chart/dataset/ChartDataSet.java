/*
 * Holds one chart series over a caller's list of entries, with its label, colour and value-drawing
 * flag. The range getters and getEntryNearest scan the whole list on every call, so none of them
 * relies on the entries being in x order.
 */
package app.chart.dataset;

import com.ralnevex.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * One series of chart entries (sorted by x) with its label, colour and whether its values are drawn.
 */
public abstract class ChartDataSet {
    protected final List<Entry> entries;
    protected final String label;
    protected int color = 0xFF8CEAFF;
    protected boolean drawValues = true;

    public ChartDataSet(List<Entry> entries, String label) {
        // A null list becomes an empty ArrayList; any other list is held as given, so later
        // changes to it show up in the set.
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public float getYMin() {
        // On an empty set the result stays Float.MAX_VALUE, above getYMax's -Float.MAX_VALUE, so a
        // minimum greater than the maximum marks no data; the x getters behave the same way.
        float min = Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getY());
        }
        return min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            max = Math.max(max, e.getY());
        }
        return max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getX());
        }
        return min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            max = Math.max(max, e.getX());
        }
        return max;
    }

    /** The entry whose x is nearest to this x, or null when the set is empty. */
    public Entry getEntryNearest(float x) {
        Entry nearest = null;
        for (Entry e : entries) {
            // Strict less-than keeps the earlier entry on a tie: for x = 2 with entries at x = 1
            // and x = 3, in that order, the one at 1 is returned.
            if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                nearest = e;
            }
        }
        return nearest;
    }
}
