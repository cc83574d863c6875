package io.reactivex.internal.util;

import io.reactivex.i;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 序列化
 */
public final class d {

    /**
     * 在正常情况下写入{@code done} (必须 使用 {@code wip counter}).
     *
     * @param actual  actual
     * @param wip     wip
     * @param errors  error
     */
    public static void a(i<?> actual, AtomicInteger wip,
            AtomicThrowable errors) {
        // Only the caller that moves wip away from 0 emits the terminal event; otherwise the
        // thread inside c sees the raised count after onNext and emits it there.
        if (wip.getAndIncrement() == 0) {
            Throwable ex = errors.b();
            if (ex != null) {
                actual.onError(ex);
            } else {
                actual.onComplete();
            }
        }
    }

    /**
     * 出现异常时写入{@code done} (必须 使用 {@code wip counter}).
     *
     * @param actual  actual
     * @param throwable 异常
     * @param wip     wip
     * @param error  error
     */
    public static void b(i<?> actual, Throwable throwable,
             AtomicInteger wip,
            AtomicThrowable error) {
        if (error.a(throwable)) {
            if (wip.getAndIncrement() == 0) {
                actual.onError(error.b());
            }
        } else {
            io.reactivex.plugins.a.n(throwable);
        }
    }

    /**
     * 在没有并发写入的情况下把元素写入接收者(必须 使用 {@code wip counter}).
     *
     * @param actual recipient
     * @param value  item
     * @param <T> item type
     */
    public static <T> void c(i<? super T> actual, T value,
            AtomicInteger wip, AtomicThrowable errors) {
        // The plain get() skips the CAS when busy; if another thread holds wip, the value is
        // dropped, not queued.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            actual.onNext(value);
            // A nonzero result means a or b ran during onNext, so the terminal event they skipped
            // is emitted here.
            if (wip.decrementAndGet() != 0) {
                Throwable ex = errors.b();
                if (ex != null) {
                    actual.onError(ex);
                } else {
                    actual.onComplete();
                }
            }
        }
    }

}
