package com.ralnevex.utils.download;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The URLs being downloaded now, so that one URL isn't fetched twice at once. */
public class DownUrlQueue {

    private static final Set<String> URLS = Collections.synchronizedSet(new HashSet<String>());

    public static void addDownUrl(String url) {
        if (url != null) {
            URLS.add(url);
        }
    }

    public static boolean isContains(String url) {
        return url != null && URLS.contains(url);
    }

    public static void remove(String url) {
        if (url != null) {
            URLS.remove(url);
        }
    }
}
