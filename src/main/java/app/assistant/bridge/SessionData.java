package app.assistant.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the current user's session keeps in memory: cached values by key and the records made in
 * it. UserDataCleaner empties both on logout.
 */
public final class SessionData {
    private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();
    private static final List<Object> RECORDS = new ArrayList<>();

    private SessionData() {
    }

    public static void clearCache() {
        CACHE.clear();
    }

    public static synchronized void clearRecords() {
        RECORDS.clear();
    }
}
