/*
 * Holds the list of chart data sets and answers totals over them. Each bound method scans every
 * set with entries, keeps the running extreme from a sentinel start, and returns 0 when no set had
 * entries.
 */
package app.chart.data;

import app.chart.dataset.ChartDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets a line chart draws, with their common bounds (an empty data has 0 bounds).
 */
public class LineData {
    private final List<ChartDataSet> dataSets;

    public LineData(List<ChartDataSet> dataSets) {
        // Null becomes an empty list; a given list is kept as the same reference, so later changes
        // to it show here.
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public List<ChartDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (ChartDataSet set : dataSets) {
            // Sums the counts of every set, empty ones adding 0.
            count += set.getEntryCount();
        }
        return count;
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (ChartDataSet set : dataSets) {
            // Empty sets are skipped so their bounds never enter the result. Example: sets with Y
            // ranges 2 to 5 and 1 to 3 give a minimum of 1.
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
            }
        }
        // The sentinel still standing means no set had entries.
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (ChartDataSet set : dataSets) {
            if (set.getEntryCount() > 0) {
                max = Math.max(max, set.getYMax());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (ChartDataSet set : dataSets) {
            if (set.getEntryCount() > 0) {
                min = Math.min(min, set.getXMin());
            }
        }
        return min == Float.MAX_VALUE ? 0f : min;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (ChartDataSet set : dataSets) {
            if (set.getEntryCount() > 0) {
                max = Math.max(max, set.getXMax());
            }
        }
        return max == -Float.MAX_VALUE ? 0f : max;
    }
}
