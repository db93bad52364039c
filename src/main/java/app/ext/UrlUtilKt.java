package app.ext;

import kotlin.text.StringsKt;

public final class UrlUtilKt {
    // Starts a query with '?', or continues an existing one with '&' unless the URL already ends with '&'
    public static final String appendQuery(String url, String query) {
        return StringsKt.contains(url, "?", false) ? StringsKt.endsWith(String.valueOf(url), "&", false) ? url + query : url + "&" + query : url + '?' + query;
    }

    /**
     * Appends uid=<uid>; for example, "a" with 7 becomes "a?uid=7" and "a?b=1" becomes "a?b=1&uid=7".
     */
    public static final String appendUid(String url, long uid) {
        StringBuilder sb = new StringBuilder();
        sb.append("uid=");
        sb.append(uid);
        return appendQuery(url, sb.toString());
    }
}
