package com.belvonix.core.event;

import io.reactivex.d;

/**
 * Implementations decide what is emitted; ShakeDetector emits only empty strings.
 */
public interface EventSource<T> {
    d<T> observe();
}
