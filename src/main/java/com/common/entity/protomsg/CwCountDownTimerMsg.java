package com.common.entity.protomsg;

import com.google.gson.l;

public class CwCountDownTimerMsg extends ProtoMsgBase {

    private int time;

    @Override protected void onRawJson(l json) {
        // Reads "time" as an int; whatever happens when it is missing is left to the gson calls.
        setTime(json.t("time").a());
    }

    @Override protected void encodeTo(l json) {
        json.p("time", time);
    }

    @Override public int getMsgType() {
        return 24;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
