/*
 * A log destination: which levels it logs, how tags are formatted, its path.
 */
package com.base.common.log.impl;

public interface LogSink {

    boolean isLoggable(String level);

    String formatTag(String tag);

    String getPath();
}
