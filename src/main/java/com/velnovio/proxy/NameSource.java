/*
 * Declares a single string getter, the one member of this interface.
 */
package com.velnovio.proxy;

public interface NameSource {
    String getName();
}
