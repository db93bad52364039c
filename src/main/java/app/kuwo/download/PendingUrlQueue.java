/*
 * enqueueUrl adds a URL and returns true only when it is non-empty and not already in the list,
 * checking and adding under the list's lock.
 */
package app.kuwo.download;

import android.text.TextUtils;

import java.util.LinkedList;

public class PendingUrlQueue {
    public static LinkedList<String> pendingUrls = new LinkedList<>();

    public static boolean enqueueUrl(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        synchronized (pendingUrls) {
            if (!pendingUrls.contains(url))
                return pendingUrls.add(url);
        }
        return false;
    }
}
