/*
 * Read-only pairing of a tool's enabled flag with an integer value.
 */
package com.base.proxy;


public interface CourseToolsUiData {
    public boolean isEnabled();
    public int getValue();
}
