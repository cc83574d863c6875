/*
 * Declares a typed source whose observe() exposes its events as an RxJava Observable.
 */
package com.belvonix.core.event;

import io.reactivex.Observable;

public interface EventSource<T> {
    Observable<T> observe();
}
