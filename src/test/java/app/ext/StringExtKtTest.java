/*
 * Checks two Kotlin top-level string helpers, called from Java through the classes Kotlin
 * generates for their files.
 */
package app.ext;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The string helpers, which call the Kotlin text functions by their public names. */
public class StringExtKtTest {

    @Test
    public void appendUidStartsOrContinuesTheQuery() {
        // appendUid adds '?' when the URL has no query and '&' when it has one, and after a
        // trailing '&' it adds no second separator.
        assertEquals("a?uid=7", UrlUtilKt.appendUid("a", 7));
        assertEquals("a?b=1&uid=7", UrlUtilKt.appendUid("a?b=1", 7));
        assertEquals("a?b=1&uid=7", UrlUtilKt.appendUid("a?b=1&", 7));
    }

    @Test
    public void replaceLastReplacesOnlyTheLastOccurrence() {
        assertEquals("a-b+c", StringExtKt.replaceLast("a-b-c", "-", "+", false));
        // With ignoreCase true the last "Ab" matches "ab" and is replaced. With false nothing
        // matches, and the string comes back unchanged.
        assertEquals("xAbx", StringExtKt.replaceLast("xAbAb", "ab", "x", true));
        assertEquals("xAbAb", StringExtKt.replaceLast("xAbAb", "ab", "x", false));
        assertEquals("ab", StringExtKt.replaceLast("abc", "c", "", false));
    }
}
