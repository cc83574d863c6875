package com.velnovio.proxy;

/**
 * Supplies one integer code: the number of columns of the course lists.
 */
public interface CodeProvider {
    int getCode();

    default int getColumnCount() {
        return getCode();
    }

    default int getSpanCount() {
        return getCode();
    }

    default int getGroupSize() {
        return getCode();
    }

    default int getCourseListColumnCount() {
        return getCode();
    }
}
