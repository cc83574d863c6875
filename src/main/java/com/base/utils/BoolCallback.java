/*
 * Single-result callback; accept simply forwards to onResult, so either name works.
 */
package com.base.utils;

public interface BoolCallback<T> {
    void onResult(T t);

    default void accept(T t) {
        onResult(t);
    }
}
