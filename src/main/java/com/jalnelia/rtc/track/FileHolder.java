/*
 * Holds two RandomAccessFile handles, for data and for an index, and closes both quietly through
 * IoUtils.
 */
package com.jalnelia.rtc.track;

import com.jalnelia.rtc.IoUtils;

import java.io.RandomAccessFile;

public class FileHolder {
    public String simpleName = this.getClass().getSimpleName();
    private RandomAccessFile dataFile;
    private RandomAccessFile indexFile;

    public void close() {
        IoUtils.closeQuietly(dataFile);
        IoUtils.closeQuietly(indexFile);
    }

}
