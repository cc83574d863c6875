package com.base.proxy;

import kotlin.Metadata;

/**
 * Read-only state for one course tool control: an enabled flag and an integer value.
 */
@Metadata
public interface CourseToolsUiData {
    public boolean isEnabled();
    public int getValue();
}
