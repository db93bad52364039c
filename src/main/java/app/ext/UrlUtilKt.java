package app.ext;

import kotlin.text.StringsKt;

public final class UrlUtilKt {
    // Starts a query with '?', or continues an existing one with '&' unless the URL already ends with '&'
    public static final String appendQuery(String urlAppendQueryString, String query) {
        return StringsKt.contains(urlAppendQueryString, "?", false) ? StringsKt.endsWith(String.valueOf(urlAppendQueryString), "&", false) ? urlAppendQueryString + query : urlAppendQueryString + "&" + query : urlAppendQueryString + '?' + query;
    }

    /**
     * Appends uid=j2; for example, "a" with 7 becomes "a?uid=7" and "a?b=1" becomes "a?b=1&uid=7".
     */
    public static final String appendUid(String urlAppendUid, long j2) {
        StringBuilder sb = new StringBuilder();
        sb.append("uid=");
        sb.append(j2);
        return appendQuery(urlAppendUid, sb.toString());
    }
}
