/*
 * Number helpers: decimal formatting with half-up rounding, clamping a float into a range, and
 * null-or-zero tests on a boxed Double.
 */
package app.ext;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NumberExtKt {
    public static final String formatFloat(float $this$formatFloat, int decimalBits) {
        // The pattern is "#." followed by decimalBits "#" marks. formatFloat(2.345f, 2) builds
        // "#.##" and gives "2.35", while 0.5f gives ".5", because the optional digits drop leading
        // and trailing zeros.
        DecimalFormat df = new DecimalFormat("#." + StringsKt.repeat("#", decimalBits));
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Going through String.valueOf keeps the float's short decimal text, so 2.345f is rounded
        // from exactly 2.345 and not from its binary approximation.
        String formatted = df.format(new BigDecimal(String.valueOf($this$formatFloat)));
        Intrinsics.checkNotNullExpressionValue(formatted, "DecimalFormat(\"#.${\"#\".r…rmat(BigDecimal(\"$this\"))");
        return formatted;
    }
    public static final float clamp(float $this$clamp, float minValue, float maxValue) {
        float result = $this$clamp;
        // The lower bound is checked first, so with inverted bounds minValue wins: clamp(5, 10, 0)
        // gives 10.
        if ($this$clamp < minValue) {
            result = minValue;
        } else if (result > maxValue) {
            result = maxValue;
        }

        return result;
    }
    
    public static final boolean isNotNullOrZero(final Double d) {
        return !isNullOrZero(d);
    }

    public static final boolean isNullOrZero(final Double d) {
        // Only null and values equal to 0 count; NaN counts as non-zero.
        return (d == null || Intrinsics.areEqual(d, 0d));
    }
}
