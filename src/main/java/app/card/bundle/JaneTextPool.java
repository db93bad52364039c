/*
 * Hands out texts drawn without replacement from one shared pool. The pool refills from
 * ConfigCache's sentence list once it has run empty, so within a cycle no text is given twice.
 */
package app.card.bundle;

import com.ralnevex.utils.ListUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import app.assistant.bridge.ConfigCache;

import kotlin.jvm.internal.Intrinsics;

public final class JaneTextPool {
    public static final JaneTextPool instance = new JaneTextPool();
    public static final LinkedList<String> pool = new LinkedList<>();

    public final void clearPool() {
        pool.clear();
    }

    // Refills the pool from the config when empty and removes a random text not in filters.
    public final String pickRandomText(String... filters) {
        Intrinsics.checkNotNullParameter(filters, "filters");
        LinkedList<String> texts = pool;
        // The refill happens only when the pool is empty before filtering, so a pool emptied by
        // the filters returns null rather than refilling.
        if (texts.isEmpty()) {
            List<String> sentenceList = ConfigCache.getSentenceList();
            if (!ListUtils.isEmpty(sentenceList)) {
                LinkedList<String> refillTexts = pool;
                Intrinsics.checkNotNull(sentenceList);
                refillTexts.addAll(sentenceList);
            }
        }
        for (String filter : filters) {
            if (filter != null) {
                // Removes only the first matching entry, and that text stays out until the next
                // refill.
                pool.remove(filter);
            }
        }
        LinkedList<String> remainingTexts = pool;
        if (!remainingTexts.isEmpty()) {
            // Example: with three texts left, nextInt(3) returning 2 removes and returns the
            // third.
            return remainingTexts.remove(new Random().nextInt(remainingTexts.size()));
        }
        return null;
    }
}
