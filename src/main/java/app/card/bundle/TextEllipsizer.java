package app.card.bundle;

import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import kotlin.jvm.internal.Intrinsics;

public final class TextEllipsizer {
    public static final TextEllipsizer instance = new TextEllipsizer();

    // Breaks the message into at most three lines of lineWidth and ends it with "..." when it is longer.
    public final SpannableStringBuilder ellipsizeText(int lineWidth, TextPaint paint, CharSequence message, boolean reserveSuffix) {
        Intrinsics.checkNotNullParameter(paint, "paint");
        Intrinsics.checkNotNullParameter(message, "message");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The measured width accumulates over all lines, so each limit is a multiple of lineWidth.
        float firstLineLimit = lineWidth * 1.0f;
        float secondLineLimit = lineWidth * 2 * 1.0f;
        float thirdLineLimit = lineWidth * 3 * 1.0f;
        // reserveSuffix shortens only the third line, by the width of " - -".
        if (reserveSuffix) {
            thirdLineLimit -= paint.measureText(" - -");
        }
        float width = 0.0f;
        int line = 1;
        for (int index = 0; index < message.length(); index++) {
            // The check runs before the next character is added, so the character that pushed the
            // width over the limit is the one moved.
            if (line == 1 && width > firstLineLimit) {
                // Moves the last character to the start of a new line.
                width -= paint.measureText(String.valueOf(builder.charAt(builder.length() - 1)));
                builder.delete(builder.length() - 1, builder.length());
                builder.append("\n");
                // Its width is taken off first, so reprocessing that character counts it once.
                // The width is never reset per line.
                index--;
                line = 2;
            } else if (line == 2 && width > secondLineLimit) {
                width -= paint.measureText(String.valueOf(builder.charAt(builder.length() - 1)));
                builder.delete(builder.length() - 1, builder.length());
                builder.append("\n");
                index--;
                line = 3;
            } else if (line == 3 && width > thirdLineLimit) {
                if (message.length() > index) {
                    builder.delete(builder.length() - 1, builder.length());
                    // The last character is replaced by "..." and the rest of the message is
                    // dropped.
                    builder.append("...");
                }
                return builder;
            }
            char ch = message.charAt(index);
            builder.append(ch);
            width += paint.measureText(String.valueOf(ch));
        }
        if ((line == 1 && width > firstLineLimit) || (line == 2 && width > secondLineLimit)) {
            builder.insert(builder.length() - 1, "\n");
        } else if (line == 3 && width > thirdLineLimit) {
            builder.delete(builder.length() - 1, builder.length());
            builder.append("...");
        }
        // An empty message gives an empty builder.
        return builder;
    }
}
