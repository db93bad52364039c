/*
 * Lazily builds one process-wide cached executor whose daemon threads are named ThreadPool-1,
 * ThreadPool-2 and so on and end after 30 idle seconds. init uses double-checked locking on the
 * volatile instance, and execute drops a null task without error.
 */
package com.ralnevex.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared pool for background work: {@code ThreadPool.init().execute(runnable)}.
 */
public class ThreadPool {

    private static volatile ThreadPool sInstance;

    private final ExecutorService executor;

    private ThreadPool() {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> {
            Thread t = new Thread(r, "ThreadPool-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM alive for pending work.
            t.setDaemon(true);
            return t;
        };
        // a thread per task that finds none idle: a task that waits long never holds up the others
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), factory);
        executor = pool;
    }

    public static ThreadPool init() {
        // The unlocked check skips the lock once the instance exists; the second check inside
        // stops two first callers from each building a pool.
        if (sInstance == null) {
            synchronized (ThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPool();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
