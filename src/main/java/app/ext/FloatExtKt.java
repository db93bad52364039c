/*
 * Formats a float with exactly one decimal digit and half-even rounding, so 3.25f gives "3.2" and
 * 5f gives "5.0".
 */
package app.ext;

import java.text.DecimalFormat;

public final class FloatExtKt {
    public static final String toOneDecimalString(float $this$one) {
        DecimalFormat dFormat = new DecimalFormat("0.0");

        String str = dFormat.format(Float.valueOf($this$one));

        return str;

    }
}
