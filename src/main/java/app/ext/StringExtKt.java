/*
 * Replaces only the last occurrence of a substring, with optional case-insensitive matching. The
 * mask overload sets ignoreCase to false when bit 4 is set, and it does not read marker.
 */
package app.ext;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

public final class StringExtKt {
    public static String replaceLast(String receiver, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 4) != 0) {
            ignoreCase = false;
        }

        return replaceLast(receiver, oldValue, newValue, ignoreCase);
    }

    public static final String replaceLast(String $this$replaceLast, String oldValue, String newValue, boolean ignoreCase) {
        Intrinsics.checkNotNullParameter($this$replaceLast, "$this$replaceLast");
        Intrinsics.checkNotNullParameter(oldValue, "oldValue");
        Intrinsics.checkNotNullParameter(newValue, "newValue");
        // Searching backward from the last index finds the rightmost match. replaceLast("a-b-b",
        // "b", "c") finds index 4 and returns "a-b-c"; when there is no match, the receiver comes
        // back unchanged.
        int index = StringsKt.lastIndexOf($this$replaceLast, oldValue, StringsKt.getLastIndex($this$replaceLast), ignoreCase);
        // Replace the whole matched occurrence, not just its first character
        return index >= 0 ? StringsKt.replaceRange((CharSequence)$this$replaceLast
                          .toString(), index, index + oldValue.length(), (CharSequence)newValue).toString() : $this$replaceLast;
    }
}
