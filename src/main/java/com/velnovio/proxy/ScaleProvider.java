/*
 * Declares one float-to-float mapping that an implementation supplies.
 */
package com.velnovio.proxy;

public interface ScaleProvider {
    float scale(float f);
}
