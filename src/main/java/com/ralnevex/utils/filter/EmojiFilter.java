/*
 * Drops the code points that isEmoji flags from text typed or pasted into a field and lets every
 * other character through.
 */
package com.ralnevex.utils.filter;

import android.text.InputFilter;
import android.text.Spanned;

/** Keeps emoji and other symbols outside the basic plane out of a text field. */
public class EmojiFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // kept stays null until the first flagged code point; a null result tells InputFilter to
        // accept the source unchanged, so text without emoji is never copied.
        StringBuilder kept = null;
        for (int i = start; i < end; ) {
            int cp = Character.codePointAt(source, i);
            int len = Character.charCount(cp);
            boolean emoji = isEmoji(cp);
            if (emoji && kept == null) {
                // On the first flag, everything before it is copied; for "ab😀c" this gives "ab",
                // and "c" is appended on a later pass.
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (!emoji && kept != null) {
                kept.appendCodePoint(cp);
            }
            i += len;
        }
        return kept;
    }

    private static boolean isEmoji(int cp) {
        return Character.isSupplementaryCodePoint(cp)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0xFE0F || cp == 0x200D || cp == 0x20E3;
    }
}
