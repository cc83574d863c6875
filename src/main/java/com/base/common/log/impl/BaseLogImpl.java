/*
 * Declares nothing itself; concrete subclasses must implement every LogSink method.
 */
package com.base.common.log.impl;

public abstract class BaseLogImpl implements LogSink {

}
