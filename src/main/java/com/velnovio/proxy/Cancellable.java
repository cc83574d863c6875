/*
 * Declares two no-argument operations, start and cancel, for an implementer to supply.
 */
package com.velnovio.proxy;

public interface Cancellable {
    void start();

    void cancel();
}
