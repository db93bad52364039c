// Stand-in for the step-counter library's formatter (com.ralnevex.step.util.StepFormatter): the
// distance (km, a step being 0.7 m) and the energy (kcal, 0.04 a step) that a number of steps
// makes, as texts.
package com.ralnevex.step.util;

import java.util.Locale;

public class StepFormatter {
    public static String formatDistance(long steps) {
        return String.format(Locale.US, "%.2f", steps * 0.7 / 1000);
    }

    public static String formatCalorie(long steps) {
        return String.format(Locale.US, "%.1f", steps * 0.04);
    }
}
