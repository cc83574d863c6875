package com.base.proxy;

import kotlin.h;

/**
 * Read-only state for one course tool control: an enabled flag and an integer value.
 */
@h
public interface CourseToolsUiData {
    public boolean isEnabled();
    public int getValue();
}
