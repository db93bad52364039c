/*
 * Two TextView helpers. toDBC ignores the view and maps a range of characters in a string down by
 * a fixed offset. isEllipsized reads the view's current layout to check its last line for an
 * ellipsis.
 */
package app.ext;

import android.text.Layout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class TextViewExtKt {
    public static final String toDBC(TextView $this$toDBC, String input) {
        Intrinsics.checkNotNullParameter($this$toDBC, "$this$toDBC");
        Intrinsics.checkNotNullParameter(input, "input");
        // Works on a char array copy, so input itself is not changed.
        char[] c = input.toCharArray();
        int i = 0;

        for(int length = c.length; i < length; ++i) {
            if (c[i] == 12288) {
                c[i] = (char)32;
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] -= 65248;
            }
        }

        String result = new String(c);
        return result;
    }
    public static final boolean isEllipsized(TextView $this$isEllipsized) {
        Intrinsics.checkNotNullParameter($this$isEllipsized, "$this$isEllipsized");
        Layout layout = $this$isEllipsized.getLayout();
        // With no layout yet, such as before the first layout pass, the result is false. Only the
        // last line is checked, so an ellipsis on an earlier line alone is not reported.
        if (layout != null) {
            Layout it = layout;
            boolean ellipsized = false;
            int lineCount = it.getLineCount();
            if (lineCount > 0 && it.getEllipsisCount(lineCount - 1) > 0) {
                ellipsized = true;
            }

            return ellipsized;
        } else {
            return false;
        }
    }
}
