/*
 * Creates unstarted threads, numbering unnamed ones from a shared atomic counter.
 */
package com.velnovio.framework.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes plain named threads; the caller starts them.
 */
public class ThreadUtils {

    private static final AtomicInteger count = new AtomicInteger();

    public static Thread newThread(Runnable task) {
        // incrementAndGet gives 1 first, so names run pxx-thread-1, pxx-thread-2 and so on, and
        // stay distinct across threads.
        return new Thread(task, "pxx-thread-" + count.incrementAndGet());
    }

    public static Thread newThread(Runnable task, String name) {
        return new Thread(task, name);
    }
}
