/*
 * Callback receiving one String value through accept.
 */
package com.base.common;

public interface StringCallback {
    void accept(String value);
}
