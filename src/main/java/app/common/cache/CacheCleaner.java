package app.common.cache;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.ralnevex.main.MainApplication;

/**
 * Drops the images held in memory, so that what is shown next is loaded afresh: called before a
 * skin is loaded or reset, and on logout. Glide clears its memory cache only on the main thread.
 */
public final class CacheCleaner {
    private static final CacheCleaner INSTANCE = new CacheCleaner();

    private CacheCleaner() {
    }

    public static CacheCleaner getInstance() {
        return INSTANCE;
    }

    public void clear() {
        Runnable clear = () -> Glide.get(MainApplication.Companion.getApplication()).clearMemory();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clear.run();
        } else {
            new Handler(Looper.getMainLooper()).post(clear);
        }
    }
}
