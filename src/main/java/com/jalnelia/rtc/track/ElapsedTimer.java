/*
 * Measures elapsed time per thread. start stores System.nanoTime in a ThreadLocal, and elapsed
 * converts the difference with truncation, so 2,500,000 ns gives 2 ms.
 */
package com.jalnelia.rtc.track;

import java.util.concurrent.TimeUnit;

public class ElapsedTimer {
    static ThreadLocal<Long> startTime = new ThreadLocal<>();

    public static long elapsed(TimeUnit timeUnit) {
        // start must have run on this same thread first; otherwise get returns null, and unboxing
        // it throws.
        long diff = System.nanoTime() - startTime.get();
        return timeUnit.convert(diff, TimeUnit.NANOSECONDS);
    }

    public static long elapsedMillis() {
        return ElapsedTimer.elapsed(TimeUnit.MILLISECONDS);
    }

    public static void start() {
        startTime.set(System.nanoTime());
    }
}
