/*
 * A single-method listener that takes a raw command string; PptCommandDispatcher implements it.
 */
package com.base.common.web.listener;

public interface PptCommandListener {

    /**
     * 处理PPT端发来的命令
     */
    void dispatch(String data);
}
