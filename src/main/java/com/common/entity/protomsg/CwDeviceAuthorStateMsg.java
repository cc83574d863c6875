/*
 * Sends the device permission state as message type 45: one int written under "state_bits" with no
 * range check.
 */
package com.common.entity.protomsg;

import com.google.gson.JsonObject;

/**
 * 设备授权状态：0 麦克风和摄像头，1 仅摄像头，2 仅麦克风，3 都没有
 */
public class CwDeviceAuthorStateMsg extends ProtoMsgBase {
    public int state_bits;

    @Override
    public int getMsgType() {
        return 45;
    }

    @Override
    protected void encodeTo(JsonObject encoder) {
        encoder.addProperty("state_bits", state_bits);
    }
}
