/*
 * Inherits CwResponderMsg's fields and encoding, changing only the message type to 23.
 */
package com.common.entity.protomsg;

/**
 * 抢答结束，uid 为抢到的学生，-1 表示无人抢到
 */
public class CwResponderStopMsg extends CwResponderMsg {

    @Override
    public int getMsgType() {
        return 23;
    }
}
