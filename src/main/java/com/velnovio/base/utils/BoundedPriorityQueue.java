/*
 * Keeps at most maxSize elements and retains the largest ones by the comparator. The head is the
 * smallest element kept, and it is evicted when a larger element arrives.
 */
package com.velnovio.base.utils;

import java.util.Comparator;
import java.util.PriorityQueue;

public final class BoundedPriorityQueue<E> {
    private final PriorityQueue<E> queue;
    private final int maxSize;

    public BoundedPriorityQueue(int maxSize, Comparator<? super E> comparator) {
        boolean positive = true;
        if (maxSize <= 0) {
            positive = false;
        }
        if (!positive) {
            throw new IllegalArgumentException("maxSize must be greater than 0".toString());
        }
        this.maxSize = maxSize;
        this.queue = new PriorityQueue<>(maxSize, comparator);
    }

    public final boolean offerLimited(E e) {
        if (this.queue.size() < this.maxSize) {
            return this.queue.offer(e);
        }
        E peek = this.queue.peek();
        Comparator<? super E> comparator = this.queue.comparator();
        // Full queue: for ints {2,5,7} with maxSize 3, offering 4 beats head 2, which is polled
        // and replaced; offering 1 or 2 returns false, since ties are rejected.
        if (comparator.compare(e, peek) <= 0) {
            return false;
        }
        this.queue.poll();
        return this.queue.offer(e);
    }

    public final boolean isEmpty() {
        return this.queue.isEmpty();
    }

    public final E poll() {
        return this.queue.poll();
    }

    public final int size() {
        return this.queue.size();
    }
}
