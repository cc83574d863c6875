/*
 * Declares four int getters: rotation, page index, page count and zoom level.
 */
package com.velnovio.proxy;

public interface PageInfo {
    int getRotation();

    int getPageIndex();

    int getPageCount();

    int getZoomLevel();
}
