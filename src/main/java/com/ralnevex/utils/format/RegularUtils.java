package com.ralnevex.utils.format;

import java.util.regex.Pattern;

public class RegularUtils {

    private static final Pattern BLANK = Pattern.compile("\\s*|\t|\r|\n");
    private static final Pattern URL = Pattern.compile("(https?|ftp)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]|www\\.[-A-Za-z0-9+&@#/%?=~_|!:,.;]*[-A-Za-z0-9+&@#/%=~_|]");

    /** The text without spaces, tabs and line breaks; null stays null. */
    public static String replaceBlank(String text) {
        return text == null ? null : BLANK.matcher(text).replaceAll("");
    }

    /** The text with every web address taken out. */
    public static String filterUrl(String text) {
        return text == null ? null : URL.matcher(text).replaceAll("");
    }
}
