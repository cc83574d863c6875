/*
 * A single-method listener that takes a raw command string; CwCommandDispatcher implements it.
 */
package com.base.common.web.listener;

public interface CwCommandListener {

    void dispatch(String data);
}
